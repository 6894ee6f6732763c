/*
 * Five blur strengths as plain constants with no values attached.
 */
package g3.example.enums

enum class BlurLevel {
    LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4, LEVEL_5
}
