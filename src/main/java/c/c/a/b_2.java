package c.c.a;

import android.animation.ValueAnimator;

/**
 * 动画助手类
 */
public class b_2
{
    public static ValueAnimator a(c_2 animationSpec, float percentage, ValueAnimator valueAnimator)
    {
        return b(animationSpec, percentage, valueAnimator, null);
    }

    /**
     * Options may be null or empty; only non-null options are passed to the evaluator.
     */
    public static ValueAnimator b(c_2 animationSpec, float percentage, ValueAnimator valueAnimator, a_2.a_3... options)
    {
        //当前测评人
        a_2 evaluator = animationSpec.c(percentage);

        if (options != null)
        {
            evaluator.a(options);
        }

        //设置当前测评人给 valueAnimator
        valueAnimator.setEvaluator(evaluator);

        return valueAnimator;
    }
}
