package app.dice

/** The two boards; the position is the stored boardType. */
enum class BoardType { ONE, TWO }
