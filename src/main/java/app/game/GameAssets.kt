/*
 * Theme subclass that loads the texture atlas for the dice game and exposes its regions, a
 * nine-patch frame and three color palettes. The atlas is queued on the asset manager at
 * construction. load later fetches it and fills the lateinit fields, so none of them can be read
 * before load runs. The same step also adjusts the skin fonts' filtering and scale.
 */
package app.game

import com.badlogic.gdx.assets.AssetDescriptor
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.NinePatch
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import engine.Theme
import com.badlogic.gdx.graphics.Texture.TextureFilter
import com.badlogic.gdx.utils.Array as GdxArray

class GameAssets : Theme() {
    private val atlasDescriptor = AssetDescriptor(
        "snl_pack.atlas",
        TextureAtlas::class.java
    )

    lateinit var gamePack: TextureAtlas

    lateinit var frameNinePatch: NinePatch

    lateinit var diceFrame: GdxArray<TextureAtlas.AtlasRegion>

    lateinit var diceList: GdxArray<TextureAtlas.AtlasRegion>

    lateinit var tokenTexture: GdxArray<TextureAtlas.AtlasRegion>

    val accentColors = listOf(
        Color.valueOf("#bc120a"),
        Color.valueOf("#10b65d"),
        Color.valueOf("#f8c605"),
        Color.valueOf("#00778b")
    )

    val lightColors = mutableListOf(
        Color.valueOf("#FFFFFF"),
        Color.valueOf("#FFE5CC"),
        Color.valueOf("#eeeeee"),
        Color.valueOf("#CCFFE5"),
        Color.valueOf("#CCFFFF"),
        Color.valueOf("#CCCCFF"),
        Color.valueOf("#FFCCCC"),
        Color.valueOf("#FFCCFF"),
    )

    val pastelColors = mutableListOf(
        Color.valueOf("#FAD7A0"),
        Color.valueOf("#A9CCE3"),
        Color.valueOf("#A3E4D7"),
        Color.valueOf("#F5B7B1"),
        Color.valueOf("#F4F6F7"),
        Color.valueOf("#CCD1D1"),
        Color.valueOf("#F9E79F"),
        Color.valueOf("#ABEBC6"),
    )

    init {
        // This only queues the atlas; assetManager.get in load throws if the atlas has not
        // finished loading by then.
        assetManager.load(atlasDescriptor)
    }

    override fun load() {
        super.load()

        // set images filter linear
        skin.get("default-font", BitmapFont::class.java).region.texture.setFilter(TextureFilter.Linear, TextureFilter.Linear)
        skin.getFont("small-font").region.texture.setFilter(TextureFilter.Linear, TextureFilter.Linear)
        skin.getFont("title-font").region.texture.setFilter(TextureFilter.Linear, TextureFilter.Linear)

        // Shrinks the title font to 85 percent of its size; setScale changes the font's shared
        // data, so every label using title-font is affected.
        skin.getFont("title-font").data.setScale(0.85f)

        gamePack = assetManager.get(atlasDescriptor)

        frameNinePatch = gamePack.createPatch("frame")
        // findRegions collects every atlas region with this name, ordered by index, so each of
        // these fields holds a list rather than one region.
        diceFrame = gamePack.findRegions("dice_sprite")
        diceList = gamePack.findRegions("dice")
        tokenTexture = gamePack.findRegions("token")
    }

    override fun getSkinPath() = "skin/Holo-light-xhdpi.json"

}
