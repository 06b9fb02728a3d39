package c.c.a;

import android.animation.ValueAnimator;

/**
 * 动画助手类
 */
public class b_2
{
    public static ValueAnimator a(com.daimajia.easing.Skill animationSpec, float percentage, ValueAnimator valueAnimator)
    {
        return b(animationSpec, percentage, valueAnimator, null);
    }

    /**
     * Options may be null or empty; only non-null options are passed to the evaluator.
     */
    public static ValueAnimator b(com.daimajia.easing.Skill animationSpec, float percentage, ValueAnimator valueAnimator, com.daimajia.easing.BaseEasingMethod.EasingListener... options)
    {
        //当前测评人
        com.daimajia.easing.BaseEasingMethod evaluator = animationSpec.getMethod(percentage);

        if (options != null)
        {
            evaluator.addEasingListeners(options);
        }

        //设置当前测评人给 valueAnimator
        valueAnimator.setEvaluator(evaluator);

        return valueAnimator;
    }
}
