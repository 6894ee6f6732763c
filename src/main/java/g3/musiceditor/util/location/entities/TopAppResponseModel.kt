/*
 * Declares an empty class with no fields or methods.
 */
package g3.musiceditor.util.location.entities

class TopAppResponseModel
