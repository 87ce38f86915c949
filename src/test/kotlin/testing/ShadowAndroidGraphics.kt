package testing

import com.badlogic.gdx.backends.android.AndroidGraphics
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The device GL check, which needs EGL; no GL surface is made under Robolectric. */
@Implements(AndroidGraphics::class)
class ShadowAndroidGraphics {
    @Implementation
    protected fun checkGL20() = true
}
