package com.devs.sketchimage.data.entities

import jp.co.cyberagent.android.gpuimage.GPUImageFilter

/** One item of the sketch list: [key] is the effect, [filterGpu] is used for keys 10-13. */
data class DataSketch(val key: Int, val name: String, val filterGpu: GPUImageFilter = GPUImageFilter())
