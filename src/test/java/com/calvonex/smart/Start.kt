package com.calvonex.smart

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.VideoView
import com.calvonex.smart.ui.act.MainActivity
import com.calvonex.stub.server.CpsServer
import com.calvonex.stub.server.PushServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The app's start (README, "Start"), not a test of it: `mvn -B -o test -Dtest=Start` brings up the
 * stand-in servers on this machine and runs the app under Robolectric from the manifest's launcher
 * activity as a user would: the splash shows, skip is tapped, the permissions are granted, the main
 * screen shows and each of its five tabs is chosen in turn. A picture of each screen is saved under
 * target/start/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        // Touched first so the museum server runs before the other servers are given it.
        StandIn.server
        // Fixed ports, unlike the museum server's free one, so 8284 and 8282 must be free on this
        // machine.
        CpsServer.start(StandIn.server, 8284)
        PushServer.start(8282)
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        // The splash video is given a 3 s length; the picture below is taken halfway through.
        shadowOf(splash.findViewById<VideoView>(R.id.mVideoView)).setDuration(3000)
        run(1500)
        picture(splash, "0-splash")

        // Granted before the skip tap, so the main screen has them when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        splash.findViewById<View>(R.id.tvSkip).performClick()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        for ((n, tab) in listOf(R.id.rbTab1, R.id.rbTab2, R.id.rbTab3, R.id.rbTab4, R.id.rbTab5).withIndex()) {
            main.findViewById<RadioButton>(tab).performClick()
            run(3000)
            picture(main, "${n + 1}-" + main.findViewById<RadioButton>(tab).text)
        }
    }

    /** Lets the app and its servers work for [ms] milliseconds. */
    private fun run(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            // Idles in 20 ms steps with real sleeps, so that server threads can answer between
            // them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    private fun picture(activity: Activity, name: String) {
        val screen = activity.window.decorView
        // Needs a laid-out window: a zero width or height makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val file = File("target/start/$name.png").also { it.parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[start] $file")
    }
}
