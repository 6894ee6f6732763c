/*
 * Empty class with no fields or methods; an instance carries no data.
 */
package g3.example.utils.location.entities

class IpLocation
