package com.devs.sketchimage

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar

import androidx.recyclerview.widget.LinearLayoutManager

import com.devs.sketchimage.adapter.SketchAdapter
import com.devs.sketchimage.data.ConfigData
import com.devs.sketchimage.data.entities.DataSketch
import com.effects.GPUImageFilterTools.FilterAdjuster

import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

import jp.co.cyberagent.android.gpuimage.GPUImageFilter

import kotlinx.android.synthetic.main.view_sketch.view.*

class SketchView @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {
    private val listDataSKetch = ArrayList<DataSketch>()
    private var sketchImage: SketchImage? = null
    private var adapterSketch: SketchAdapter? = null
    private val MAX_PROGRESS = 100
    private var bitmapOrigin: Bitmap? = null
    private var isTypeGpu = false
    private var effectType = 0
    private var positionSelect = 0
    private var filterAdjuster: FilterAdjuster? = null
    private var sketchListener: SketchListener? = null

    init {
        // Inflates into this view so the synthetic view references exist before onCreate uses
        // them.
        LayoutInflater.from(context).inflate(R.layout.view_sketch, this, true)
        onCreate()
    }

    private fun onCreate() {
        listDataSKetch.clear()
        listDataSKetch.addAll(ConfigData().getDataToList())
        initAdapter()
        setSeekBarListener()
        listener()
    }

    private fun listener() {
        imgSketchSave.setOnClickListener {
            InstanceConnectLibWithAds.showInterstitialWithTime({
                // The GPU path saves what the GPU view currently shows; the default path
                // regenerates the effect at the seek bar's current value, so it throws if
                // setBitmap has not been called.
                if (isTypeGpu) sketchListener?.onSketchSuccess(gpuImageSketch.capture())
                else sketchListener?.onSketchSuccess(sketchImage!!.getImageAs(effectType, sbSketch.progress))
            }, InstanceConnectLibWithAds.time30s)
        }

        imgSketchClose.setOnClickListener {
            sketchListener?.onCloseSketch()
        }

        // Consumes clicks so they don't reach views underneath
        llViewSketch.setOnClickListener {
            print(false)
        }
    }

    private fun initAdapter() {
        adapterSketch = SketchAdapter(listDataSKetch) { data: DataSketch, position: Int ->
            positionSelect = position
            // The spinner is shown at once; each branch hides it after the new image is set.
            progressSketch.visibility = View.VISIBLE
            adapterSketch?.checkBgPosition(positionSelect)
            itemClick(data, position)
        }
        val layoutManagerRc = LinearLayoutManager(context).apply {
            this.orientation = LinearLayoutManager.HORIZONTAL
        }
        rcViewSketch?.layoutManager = layoutManagerRc
        rcViewSketch?.adapter = adapterSketch
    }

    // Call this before any effect is chosen, because the default path dereferences sketchImage
    // with !!.
    fun setBitmap(bitmap: Bitmap) {
        // A new bitmap starts with no item highlighted (-1) and the list scrolled to the start.
        adapterSketch?.checkBgPosition(-1)
        rcViewSketch.scrollToPosition(0)
        bitmapOrigin = bitmap
        imgViewSketch.setImageBitmap(bitmap)
        sketchImage = SketchImage.Builder(context, bitmap).build()
        // Keeps the GPU view's aspect ratio equal to the bitmap's, e.g. 1200x800 gives 1.5; zero
        // height gives Infinity.
        gpuImageSketch.setRatio(bitmap.width.toFloat() / bitmap.height.toFloat())
    }

    private fun itemClick(item: DataSketch, position: Int) {
        // Item 0 restores the original bitmap and hides the spinner; its key 0 makes save give the
        // original too.
        if (position == 0) {
            //reset
            isTypeGpu = false
            effectType = item.key
            imgViewSketch.setImageBitmap(bitmapOrigin)
            progressSketch.visibility = View.GONE
            adapterSketch?.checkBgPosition(positionSelect)
        } else {
            effectType = item.key
            when (effectType) {
                // Keys 13, 10, 11 and 12 use the item's GPU filter; every other key goes through
                // SketchImage.getImageAs.
                13, 10, 11, 12 -> applySketchGpu(item)
                else -> applySketchDefault()
            }
        }
    }

    private fun applySketchGpu(item: DataSketch) {
        isTypeGpu = true
        filterAdjuster = FilterAdjuster(item.filterGpu)
        if (filterAdjuster!!.canAdjust()) {
            viewSeekBar.visibility = View.VISIBLE
            // The adjustable filter starts at 40, independent of the seek bar's position.
            filterAdjuster!!.adjust(40)
        } else viewSeekBar.visibility = View.GONE
        applyBitmapGpu(item.filterGpu)
    }

    private fun applySketchDefault() {
        isTypeGpu = false
        viewSeekBar.visibility = View.VISIBLE
        // Default effects start at full strength; setting progress here also fires
        // onProgressChanged.
        sbSketch.progress = MAX_PROGRESS
        tvSizeSketch.text = sbSketch.progress.toString()
        val sketch = sketchImage!!.getImageAs(effectType, MAX_PROGRESS)
        progressSketch.visibility = View.GONE
        imgViewSketch.setImageBitmap(sketch)
        adapterSketch?.checkBgPosition(positionSelect)
    }

    private fun applyBitmapGpu(filterGpu: GPUImageFilter) {
        gpuImageSketch.setImage(bitmapOrigin)
        gpuImageSketch.setFilter(filterGpu)
        // Give the GPU view time to render before capturing the result
        Handler().postDelayed({
            imgViewSketch.setImageBitmap(gpuImageSketch.capture())
            progressSketch.visibility = View.GONE
            adapterSketch?.checkBgPosition(positionSelect)
        }, 100)
    }


    private fun setSeekBarListener() {
        sbSketch.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            /**
             * Notification that the progress level has changed. Clients can use the fromUser parameter
             * to distinguish user-initiated changes from those that occurred programmatically.
             *
             * @param seekBar The SeekBar whose progress has changed
             * @param progress The current progress level. This will be in the range 0..max where max
             * was set by [ProgressBar.setMax]. (The default value for max is 100.)
             * @param fromUser True if the progress change was initiated by the user.
             */
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The value label is not updated while the reset item is selected.
                if (positionSelect != 0) tvSizeSketch.text = sbSketch.progress.toString()
                // GPU filters re-render on every progress step, while default effects are
                // recomputed only when the touch ends.
                if (isTypeGpu) {
                    filterAdjuster?.adjust(sbSketch.progress)
                    gpuImageSketch.requestRender()
                    imgViewSketch.setImageBitmap(gpuImageSketch.capture())
                }
            }

            /**
             * Notification that the user has started a touch gesture. Clients may want to use this
             * to disable advancing the seekbar.
             * @param seekBar The SeekBar in which the touch gesture began
             */
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Only the default path shows the spinner during a drag, since its image is
                // rebuilt on release.
                if (!isTypeGpu)
                    progressSketch.visibility = View.VISIBLE
            }

            /**
             * Notification that the user has finished a touch gesture. Clients may want to use this
             * to re-enable advancing the seekbar.
             * @param seekBar The SeekBar in which the touch gesture began
             */
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                progressSketch.visibility = View.GONE
                if (!isTypeGpu) {
                    imgViewSketch.setImageBitmap(sketchImage!!.getImageAs(effectType, seekBar.progress))
                }
            }
        })
    }

    fun setListenerSketch(callback: SketchListener) {
        this.sketchListener = callback
    }

    interface SketchListener {
        fun onCloseSketch()
        fun onSketchSuccess(bitmap: Bitmap)
    }
}
