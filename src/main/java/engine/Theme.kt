/*
 * Queues the skin and the background in its asset manager as soon as it is built, so GameLoader
 * can load them while showing progress. load then reads them into the lateinit fields, which stay
 * unset until it runs. The batch and a white pixel texture are created at once and need no
 * loading.
 */
package engine

import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.scenes.scene2d.ui.Skin

/** The shared batch and the assets every screen draws with; load() runs once loading is done. */
open class Theme {
    val assetManager = AssetManager()
    val batch = SpriteBatch()
    /**
     * A 1 by 1 white texture; GameLoader builds its progress bar from it.
     */
    val texture = Texture(Pixmap(1, 1, Pixmap.Format.RGBA8888).apply {
        setColor(Color.WHITE)
        fill()
    })
    lateinit var skin: Skin
    lateinit var atlas: TextureAtlas
    lateinit var font: BitmapFont
    lateinit var titleFont: BitmapFont
    lateinit var backgroundTexture: Texture
    val primaryColor: Color = Color.valueOf("#00778b")
    val secondaryColor: Color = Color.valueOf("#343434")

    init {
        // An override of getSkinPath is called here, before the subclass's own properties are
        // initialised.
        assetManager.load(getSkinPath(), Skin::class.java)
        assetManager.load(BACKGROUND, Texture::class.java)
    }

    open fun getSkinPath() = "skin/uiskin.json"

    open fun load() {
        skin = assetManager.get(getSkinPath(), Skin::class.java)
        atlas = skin.atlas
        font = skin.getFont("default-font")
        titleFont = skin.getFont("title-font")
        backgroundTexture = assetManager.get(BACKGROUND, Texture::class.java)
    }

    companion object {
        const val BACKGROUND = "background.png"
    }
}
