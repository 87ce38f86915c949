package app.game

import assets.AssetDescriptor
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.NinePatch
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import engine.Theme
import graphics.Texture.TextureFilter
import com.badlogic.gdx.utils.Array as GdxArray

class GameAssets : Theme() {
    private val atlasDescriptor = AssetDescriptor(
        "snl_pack.atlas",
        TextureAtlas::class.java
    )

    lateinit var gamePack: TextureAtlas

    lateinit var frameNinePatch: NinePatch

    lateinit var diceFrame: GdxArray<*>

    lateinit var diceList: GdxArray<*>

    lateinit var tokenTexture: GdxArray<*>

    val accentColors = listOf(
        Color.l("#bc120a"),
        Color.l("#10b65d"),
        Color.l("#f8c605"),
        Color.l("#00778b")
    )

    /**
     * DiceGame indexes this list with prefs.ambience, so stored ambience values must stay within
     * 0..7.
     */
    val lightColors = mutableListOf(
        Color.l("#FFFFFF"),
        Color.l("#FFE5CC"),
        Color.l("#eeeeee"),
        Color.l("#CCFFE5"),
        Color.l("#CCFFFF"),
        Color.l("#CCCCFF"),
        Color.l("#FFCCCC"),
        Color.l("#FFCCFF"),
    )

    val pastelColors = mutableListOf(
        Color.l("#FAD7A0"),
        Color.l("#A9CCE3"),
        Color.l("#A3E4D7"),
        Color.l("#F5B7B1"),
        Color.l("#F4F6F7"),
        Color.l("#CCD1D1"),
        Color.l("#F9E79F"),
        Color.l("#ABEBC6"),
    )

    init {
        // The atlas is only queued here; load() fetches it with assetManager.get, so the manager
        // must have finished loading before load() runs.
        assetManager.load(atlasDescriptor)
    }

    override fun load() {
        super.load()

        // set images filter linear
        skin.get("default-font", BitmapFont::class.java).region.texture.setFilter(TextureFilter.Linear, TextureFilter.Linear)
        skin.getFont("small-font").region.texture.setFilter(TextureFilter.Linear, TextureFilter.Linear)
        skin.getFont("title-font").region.texture.setFilter(TextureFilter.Linear, TextureFilter.Linear)

        // Scaling the font data changes every label drawn with "title-font" to 0.85 of its size.
        skin.getFont("title-font").data.setScale(0.85f)

        gamePack = assetManager.get(atlasDescriptor)

        // createPatch needs a region named "frame" in the atlas, or this call throws.
        frameNinePatch = gamePack.createPatch("frame")
        // findRegions returns every region with this name, ordered by index; a missing name gives
        // an empty array.
        diceFrame = gamePack.findRegions("dice_sprite")
        diceList = gamePack.findRegions("dice")
        tokenTexture = gamePack.findRegions("token")
    }

    override fun getSkinPath() = "skin/Holo-light-xhdpi.json"

}
