/*
 * Binds a list of UIHomeFeatureModel items into a RecyclerView and forwards taps on them to
 * onClickFeature. mPositionMain picks one item layout for the whole adapter: 1 gives a
 * main-feature card, and any other value gives a top-feature card with before and after images.
 * Top-feature cards whose model allows it run a four-step slide of a divider and two labels, and
 * each step starts the next from its end listener. The animators and listener adapters live in
 * adapter fields rather than in each holder, so every top-feature bind cancels whatever slide is
 * running before it starts or resets its own.
 */
package g3.module.libfeature

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.github.florent37.viewanimator.ViewAnimator

import java.util.ArrayList

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.g3_gif_module_home_layout_item_feature.view.*
import kotlinx.android.synthetic.main.g3_gif_module_home_layout_item_mainfeature.view.*

class UIHomeMainUIAdapter(private var mListFeature: ArrayList<UIHomeFeatureModel>, private var mPositionMain: Int, private val onClickFeature: (UIHomeFeatureModel) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Shared by all top-feature holders so that any bind can stop the running slide.
    private var mAnimator: ValueAnimator? = null
    // Steps 2 to 4 of the slide. Each step puts a new animator in its field when it starts, so
    // only the latest animator of each step can still be reached and cancelled.
    private var mAnimator2: ValueAnimator? = null
    private var mAnimator3: ValueAnimator? = null
    private var mAnimator4: ValueAnimator? = null

    // End listeners built just before each step starts. The first three start the next step, and
    // the fourth has no callbacks.
    private var mAnimatorListenerAdapter: AnimatorListenerAdapter? = null
    private var mAnimatorListenerAdapter2: AnimatorListenerAdapter? = null
    private var mAnimatorListenerAdapter3: AnimatorListenerAdapter? = null
    private var mAnimatorListenerAdapter4: AnimatorListenerAdapter? = null

    // Starts true, so the first top-feature bind cancels any slide, and that bind clears the flag.
    // setCheckAnim can arm it again.
    private var mCheckAnim = true

    inner class MainFeatureVH(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * mColorNumber is used as a drawable resource id and mNameFeature as a string resource id,
         * so both must be valid ids in this context.
         */
        fun containerMainFeature(featureModel: UIHomeFeatureModel) {
            UIHomeImageUtil()
                    .setImage(
                            itemView.context,
                            containerView.g3ItemMainFeatureImgFeature,
                            featureModel.mIconImageFirst
                    )
            containerView.g3ItemMainFeatureImgCircle.setImageDrawable(itemView.context.getDrawable(featureModel.mColorNumber))
            containerView.g3ItemMainFeatureTvIndex.text = featureModel.mIndex.toString()
            containerView.g3ItemMainFeatureTvName.text =
                    itemView.context.getString(featureModel.mNameFeature)
            // onClickFeature runs as soon as the 300 ms scale pulse is started, so the callback
            // does not wait for the pulse to finish.
            containerView.g3ItemMainFeatureLayoutFather.setOnClickListener {
                ViewAnimator.animate(containerView.g3ItemMainFeatureLayoutFather)
                        .scale(1f, 0.8f, 1f)
                        .accelerate()
                        .duration(300).start()
                onClickFeature(featureModel)
            }
        }
    }

    inner class TopFeatureVH(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun containerTopFeature(featureModel: UIHomeFeatureModel, position: Int) {
            // Because the flag is cleared here, only the first bind after it is armed takes this
            // branch.
            if (mCheckAnim) {
                cancelAnimation()
                mCheckAnim = false
            }
            listener(featureModel)
            // The four views are made visible on every bind, and the static branch below hides
            // three of them again. This way a recycled holder does not carry hidden views from an
            // earlier bind into the animated case.
            containerView.g3ItemFeatureDivider.visibility = View.VISIBLE
            containerView.g3ItemFeatureTvBefore.visibility = View.VISIBLE
            containerView.g3ItemFeatureTvAfter.visibility = View.VISIBLE
            containerView.g3ItemFeatureLayoutBefore.visibility = View.VISIBLE
            UIHomeImageUtil().setImage(itemView.context, containerView.g3ItemFeatureImgBefore, featureModel.mImageBefore)
            UIHomeImageUtil().setImage(itemView.context, containerView.g3ItemFeatureImgAfter, featureModel.mImageAfter)
            containerView.g3ItemFeatureImgCircle.setImageDrawable(itemView.context.getDrawable(featureModel.mColorNumber))
            containerView.g3ItemFeatureTvIndex.text = featureModel.mIndex.toString()
            containerView.g3ItemFeatureTvName.text = itemView.context.getString(featureModel.mNameFeature)

            // mCanApplyAnim chooses between running the slide and placing the views at rest.
            if (featureModel.mCanApplyAnim) {
                cancelAnimation()
                // The posted block holds this holder's views as they are at bind time.
                // cancelAnimation only touches the animators, so a slide that is already posted
                // still starts once its 200 ms are up.
                Handler(Looper.getMainLooper()).postDelayed({
                    slideDiv(
                            containerView.g3ItemFeatureDivider,
                            containerView.g3ItemFeatureTvBefore,
                            containerView.g3ItemFeatureTvAfter,
                            containerView.g3ItemFeatureLayoutBefore,
                            itemView.context
                    )
                }, 200)
            } else {
                // The views are placed where a finished slide leaves them. 100 dp is where step 1
                // starts and step 4 ends, so at density 2 the translation is 200 px and the width
                // is 200 px.
                cancelAnimation()
                containerView.g3ItemFeatureDivider.visibility = View.INVISIBLE
                containerView.g3ItemFeatureTvBefore.visibility = View.INVISIBLE
                containerView.g3ItemFeatureTvAfter.visibility = View.INVISIBLE
                containerView.g3ItemFeatureDivider.translationX = dpToPx(100f, itemView.context)
                containerView.g3ItemFeatureTvBefore.translationX = dpToPx(100f, itemView.context)
                containerView.g3ItemFeatureTvAfter.translationX = dpToPx(100f, itemView.context)
                containerView.g3ItemFeatureLayoutBefore.visibility = View.VISIBLE
                // The width is changed in place on the existing LayoutParams, and it only takes
                // effect after requestLayout.
                containerView.g3ItemFeatureLayoutBefore.layoutParams.width = dpToPx(100f, itemView.context).toInt()
                containerView.g3ItemFeatureLayoutBefore.requestLayout()
            }
        }

        private fun listener(featureModel: UIHomeFeatureModel) {
            containerView.llLibUIItemTopFeature.setOnClickListener {
                ViewAnimator.animate(containerView.llLibUIItemTopFeature)
                        .scale(1f, 0.8f, 1f)
                        .accelerate()
                        .duration(300)
                        .start()
                onClickFeature(featureModel)
            }
        }

        /**
         * Stops all four steps, because the fields are shared and any of them may be moving views
         * that belong to another holder.
         */
        private fun cancelAnimation() {
            // The update listeners are removed first so that end() below cannot write a step's
            // final value onto the views.
            mAnimator?.removeAllUpdateListeners()
            mAnimator2?.removeAllUpdateListeners()
            mAnimator3?.removeAllUpdateListeners()
            mAnimator4?.removeAllUpdateListeners()

            // The end listeners must be gone before end() runs. Otherwise onAnimationEnd would
            // start the next step and the chain would begin again.
            mAnimator?.removeAllListeners()
            mAnimator2?.removeAllListeners()
            mAnimator3?.removeAllListeners()
            mAnimator4?.removeAllListeners()

            // Every call is null-safe, so this works before any slide has run and when only some
            // steps have run.
            mAnimator?.pause()
            mAnimator2?.pause()
            mAnimator3?.pause()
            mAnimator4?.pause()

            mAnimator?.end()
            mAnimator2?.end()
            mAnimator3?.end()
            mAnimator4?.end()

            mAnimator?.cancel()
            mAnimator2?.cancel()
            mAnimator3?.cancel()
            mAnimator4?.cancel()
        }

        /**
         * The adapter holds these exact views, so step 2 moves the same holder's views as step 1.
         */
        fun setSlideDivEndListener(divider: View, tvBefore: TextView, tvAfter: TextView, llFeatureBefore: LinearLayout, context: Context) {
            mAnimatorListenerAdapter = object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    slideDiv2(divider, tvBefore, tvAfter, llFeatureBefore, context)
                }
            }
        }

        /**
         * It is called by slideDiv2 just before its addListener, and it chains to step 3.
         */
        fun setSlideDiv2EndListener(divider: View, tvBefore: TextView, tvAfter: TextView, llFeatureBefore: LinearLayout, context: Context) {
            mAnimatorListenerAdapter2 = object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    slideDiv3(divider, tvBefore, tvAfter, llFeatureBefore, context)
                }
            }
        }

        fun setSlideDiv3EndListener(divider: View, tvBefore: TextView, tvAfter: TextView, llFeatureBefore: LinearLayout, context: Context) {
            mAnimatorListenerAdapter3 = object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    slideDiv4(divider, tvBefore, tvAfter, llFeatureBefore, context)
                }
            }
        }

        /**
         * The adapter is empty, so the chain stops after step 4 with the views at 100 dp.
         */
        fun setSlideDiv4EndListener(divider: View, tvBefore: TextView, tvAfter: TextView, llFeatureBefore: LinearLayout, context: Context) {
            mAnimatorListenerAdapter4 = object : AnimatorListenerAdapter() {
            }
        }

        /**
         * Step 1 of a four-step loop, 1000 ms each. The offset goes 100→50 dp, then 50→80, 80→10
         * and finally 10→100, where it stops because setSlideDiv4EndListener's adapter does nothing
         * on end. The whole run takes 4 s after the 200 ms delay.
         */
        fun slideDiv(divider: View, tvBefore: TextView, tvAfter: TextView, llFeatureBefore: LinearLayout, context: Context) {
            // Stripping the old animator's listeners keeps it from moving the views, or starting
            // step 2 for them, while the new animator drives them.
            if (mAnimator != null) {
                mAnimator!!.removeAllUpdateListeners()
                mAnimator!!.removeAllListeners()
            }
            // The range is in pixels. At density 2 this runs from 200 px to 100 px.
            mAnimator = ValueAnimator.ofFloat(dpToPx(100f, context), dpToPx(50f, context))
            mAnimator!!.duration = 1000
            mAnimator!!.addUpdateListener {
                divider.translationX = mAnimator!!.animatedValue as Float
                tvBefore.translationX = mAnimator!!.animatedValue as Float
                tvAfter.translationX = mAnimator!!.animatedValue as Float
                // The width follows the same pixel value as the translation, truncated. At density
                // 2, halfway through step 1 the value is 150 px for both the offset and the width.
                llFeatureBefore.layoutParams.width = getWidth(mAnimator!!)
                llFeatureBefore.requestLayout()
            }
            // This must run before addListener, because addListener reads the field that
            // setSlideDivEndListener assigns.
            setSlideDivEndListener(divider, tvBefore, tvAfter, llFeatureBefore, context)
            mAnimator!!.addListener(mAnimatorListenerAdapter)
            mAnimator!!.start()
        }

        /**
         * Step 2, 50 to 80 dp, started from step 1's end listener.
         */
        fun slideDiv2(divider: View, tvBefore: TextView, tvAfter: TextView, llFeatureBefore: LinearLayout, context: Context) {
            // The old step-2 animator loses its update listeners because those closures read
            // mAnimator2, which is about to point at the new animator.
            if (mAnimator2 != null) {
                mAnimator2!!.removeAllUpdateListeners()
            }
            mAnimator2 = ValueAnimator.ofFloat(dpToPx(50f, context), dpToPx(80f, context))
            mAnimator2!!.duration = 1000
            mAnimator2!!.addUpdateListener {
                divider.translationX = mAnimator2!!.animatedValue as Float
                tvBefore.translationX = mAnimator2!!.animatedValue as Float
                tvAfter.translationX = mAnimator2!!.animatedValue as Float
                llFeatureBefore.layoutParams.width = getWidth(mAnimator2!!)
                llFeatureBefore.requestLayout()
            }
            // This sets mAnimatorListenerAdapter2 before addListener reads it, the same order that
            // slideDiv needs.
            setSlideDiv2EndListener(divider, tvBefore, tvAfter, llFeatureBefore, context)
            mAnimator2!!.addListener(mAnimatorListenerAdapter2)
            mAnimator2!!.start()
        }

        fun slideDiv3(divider: View, tvBefore: TextView, tvAfter: TextView, llFeatureBefore: LinearLayout, context: Context) {
            if (mAnimator3 != null) {
                mAnimator3!!.removeAllUpdateListeners()
            }
            // Step 3, 80 to 10 dp. This is the largest move, 70 dp inward, in the same 1000 ms.
            mAnimator3 = ValueAnimator.ofFloat(dpToPx(80f, context), dpToPx(10f, context))
            mAnimator3!!.duration = 1000
            mAnimator3!!.addUpdateListener {
                divider.translationX = mAnimator3!!.animatedValue as Float
                tvBefore.translationX = mAnimator3!!.animatedValue as Float
                tvAfter.translationX = mAnimator3!!.animatedValue as Float
                llFeatureBefore.layoutParams.width = getWidth(mAnimator3!!)
                llFeatureBefore.requestLayout()
            }
            setSlideDiv3EndListener(divider, tvBefore, tvAfter, llFeatureBefore, context)
            mAnimator3!!.addListener(mAnimatorListenerAdapter3)
            mAnimator3!!.start()
        }

        fun slideDiv4(divider: View, tvBefore: TextView, tvAfter: TextView, llFeatureBefore: LinearLayout, context: Context) {
            if (mAnimator4 != null) {
                mAnimator4!!.removeAllUpdateListeners()
            }
            // Step 4 returns from 10 dp to 100 dp, where the static branch of containerTopFeature
            // also places the views.
            mAnimator4 = ValueAnimator.ofFloat(dpToPx(10f, context), dpToPx(100f, context))
            mAnimator4!!.duration = 1000
            mAnimator4!!.addUpdateListener {
                divider.translationX = mAnimator4!!.animatedValue as Float
                tvBefore.translationX = mAnimator4!!.animatedValue as Float
                tvAfter.translationX = mAnimator4!!.animatedValue as Float
                llFeatureBefore.layoutParams.width = getWidth(mAnimator4!!)
                llFeatureBefore.requestLayout()
            }
            setSlideDiv4EndListener(divider, tvBefore, tvAfter, llFeatureBefore, context)
            mAnimator4!!.addListener(mAnimatorListenerAdapter4)
            mAnimator4!!.start()
        }

        /**
         * Multiplies dp by the display density. For example, 100 dp gives 300 px at density 3.
         */
        fun dpToPx(
                dp: Float,
                context: Context
        ): Float {
            return TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    dp,
                    context.resources.displayMetrics
            )
        }

        /**
         * The Float is truncated toward zero, not rounded, so 150.9 becomes 150.
         */
        fun getWidth(animator: ValueAnimator): Int {
            val value = animator.animatedValue as Float
            return value.toInt()
        }
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): RecyclerView.ViewHolder {
        // viewType is ignored and nothing in this class changes mPositionMain, so every holder
        // from one adapter uses the same layout.
        return if (mPositionMain == 1) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.g3_gif_module_home_layout_item_mainfeature, parent, false)
            MainFeatureVH(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.g3_gif_module_home_layout_item_feature, parent, false)
            TopFeatureVH(view)
        }
    }

    override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
    ) {
        // RecyclerView only passes positions below getItemCount, so the index is always within
        // mListFeature.
        val model = mListFeature[position]
        if (holder is MainFeatureVH) {
            // The holder class, not the model, decides which bind runs, and the holder class was
            // fixed by mPositionMain when the holder was created.
            holder.containerMainFeature(model)
        } else if (holder is TopFeatureVH) {
            holder.containerTopFeature(model, position)
        }
    }

    // The count is read from the list directly, so changes to mListFeature only show after a
    // notify call on this adapter.
    override fun getItemCount(): Int = mListFeature.size

    // Setting it true makes the next top-feature bind cancel every running step before it does
    // anything else.
    fun setCheckAnim(check: Boolean) {
        mCheckAnim = check
    }
}
