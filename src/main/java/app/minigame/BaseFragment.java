/*
 * Animates the host activity's coin counter up to the stored total and swaps in other fragments
 * with custom animations, recording each on the back stack.
 */
package app.minigame;

import app.resources.AnimRes;
import app.resources.ResourceIds;
import app.util.GameUtils;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import utility.GamePreferences;

public class  BaseFragment extends Fragment {
    public final String tag = "BaseFragment___";


    /**
     * Fraction 0.5 between 100 and 300 gives 100 + (long)(0.5 * 200) = 200; the product is
     * truncated before adding.
     */
    private static Long lerp(float fraction, Long start, Long end) {
        return (long) (start + (long) (fraction * (end - start)));
    }

    /**
     * Runs for one second from the stored coins minus i up to the stored coins; with 500 coins and
     * i = 50 it shows 450 through 500.
     */
    public void animateValue(long i){
        long deseasi = GamePreferences.getCoins();
        ValueAnimator animator = ValueAnimator.ofObject(
                (TypeEvaluator<Long>) (f, l2, l3) -> lerp(f, l2, l3),
                deseasi - i,
                deseasi
        );
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Long animatedValue = (Long) animation.getAnimatedValue();
                // isAdded guards requireActivity, which throws once the fragment is detached.
                if (isAdded()) requireActivity().<TextView>findViewById(ResourceIds.coinsText).setText(GameUtils.formatAmount(true, animatedValue));
            }
        });
        animator.start();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void showFragment(Fragment fragment) {
        // Replaces the container's fragment; the back stack entry is named by the new fragment's
        // simple class name.
        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(AnimRes.enter, AnimRes.exit).replace(ResourceIds.fragmentContainer, fragment).addToBackStack(fragment.getClass().getSimpleName()).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
