package app.model

/** A link on the about screen; the kind's lower-case name is its icon in the skin atlas. */
class Item(val kind: Kind, val url: String) {
    enum class Kind { FACEBOOK, TWITTER, INSTAGRAM }
}
