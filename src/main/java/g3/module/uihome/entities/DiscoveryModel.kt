/*
 * Holds one discovery entry: an image resource id, a title and an integer key.
 */
package g3.module.uihome.entities

class DiscoveryModel (val imageRes: Int, val title: String, val key: Int)
