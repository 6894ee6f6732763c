/*
 * Wires the blur tool bar's level buttons, border buttons, apply button and border seek bar to the
 * activity. Level and border clicks update which button looks selected and pass the choice on
 * through the single OnToolsPhoto listener, while apply calls the activity directly. Until
 * setOnToolsPhoto is called, clicks and seek bar moves only change selection states.
 */
package g3.example.components.blur

import android.view.View
import android.widget.SeekBar
import g3.example.R
import g3.example.activity.BlurActivity
import g3.example.custom.ParallelogramView.BorderType
import g3.example.enums.BlurLevel

/** The blur screen's tool bar, looked up in [root] (the activity's content when null). */
class ManagerToolsBlur(private val activity: BlurActivity, root: View?) {
    /**
     * The class field shadows the constructor parameter, hence this.root in the initialisers and
     * in init.
     */
    private val root: View = root ?: activity.window.decorView
    private var onToolsPhoto: OnToolsPhoto? = null
    private val seekBar: SeekBar = this.root.findViewById(R.id.seekbar_border_blur)
    private val levels = mapOf(
        R.id.btn_blur_level_1 to BlurLevel.LEVEL_1, R.id.btn_blur_level_2 to BlurLevel.LEVEL_2,
        R.id.btn_blur_level_3 to BlurLevel.LEVEL_3, R.id.btn_blur_level_4 to BlurLevel.LEVEL_4,
        R.id.btn_blur_level_5 to BlurLevel.LEVEL_5
    )
    private val borders = mapOf(
        R.id.btn_border_none to BorderType.NONE, R.id.btn_border_color to BorderType.COLOR,
        R.id.btn_border_1 to BorderType.BORDER_1, R.id.btn_border_2 to BorderType.BORDER_2,
        R.id.btn_border_3 to BorderType.BORDER_3
    )

    /** The border size bar's value, 0..100. */
    val percent: Int
        get() = seekBar.progress

    init {
        // Exactly one level button is selected at a time: a click selects its own id and clears
        // the other four.
        for ((id, level) in levels) this.root.findViewById<View>(id).setOnClickListener {
            for (other in levels.keys) this.root.findViewById<View>(other).isSelected = other == id
            onToolsPhoto?.OnBlur(level)
        }
        for ((id, type) in borders) this.root.findViewById<View>(id).setOnClickListener {
            // COLOR does not change the border selection here; that is left to the listener, which
            // can call setBorderSelector.
            if (type != BorderType.COLOR) setBorderSelector(type)
            onToolsPhoto?.OnBorderClick(type)
        }
        // Level 1 starts selected, but no OnBlur is sent for it.
        this.root.findViewById<View>(R.id.btn_blur_level_1).isSelected = true
        this.root.findViewById<View>(R.id.btn_apply_blur).setOnClickListener { activity.setApplyBlur() }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                onToolsPhoto?.OnSeekBarChange(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    fun setOnToolsPhoto(listener: OnToolsPhoto) {
        onToolsPhoto = listener
    }

    fun setBorderSelector(type: BorderType) {
        for ((id, t) in borders) root.findViewById<View>(id).isSelected = t == type
    }
}
