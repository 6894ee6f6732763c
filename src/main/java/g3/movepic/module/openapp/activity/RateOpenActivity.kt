/*
 * Wires three buttons to the listener: rate, send the feedback box's text, and continue.
 */
package g3.movepic.module.openapp.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import g3.example.R
import g3.movepic.module.openapp.appinterface.OnOpenRateListener

/**
 * The screen shown at start: rate the app, send a feedback text, or go on. Subclasses decide
 * what each does through setOnRateListener.
 */
open class RateOpenActivity : AppCompatActivity() {
    /**
     * Read at each click, so it may be set after onCreate; until then the buttons do nothing.
     */
    private var onOpenRateListener: OnOpenRateListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.openapp_activity_rate_open)
        val edtFeedback = findViewById<EditText>(R.id.edtFeedbackOpen)
        findViewById<View>(R.id.btnRateOpen).setOnClickListener { onOpenRateListener?.onRate() }
        findViewById<View>(R.id.btnSendFeedbackOpen).setOnClickListener {
            // Sends the text as typed, which may be empty.
            onOpenRateListener?.onFeedback(edtFeedback.text.toString())
        }
        // Closing the screen is left to onFinish; the button itself does not finish the activity.
        findViewById<View>(R.id.btnContinueOpen).setOnClickListener { onOpenRateListener?.onFinish() }
    }

    fun setOnRateListener(listener: OnOpenRateListener) {
        onOpenRateListener = listener
    }
}
