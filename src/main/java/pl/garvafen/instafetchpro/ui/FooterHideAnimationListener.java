package pl.garvafen.instafetchpro.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Sets the footer GONE once the hide animation finishes, so it takes no space after sliding out.
 */
final class FooterHideAnimationListener implements Animation.AnimationListener {

    final AnimateFooterTask task;

    FooterHideAnimationListener(AnimateFooterTask task) {
        this.task = task;
    }

    public final void onAnimationStart(Animation animation) {
        // We don't do anything at the start of animation
    }

    public final void onAnimationEnd(Animation animation) {
        task.folder.footer.setVisibility(View.GONE);
    }

    public final void onAnimationRepeat(Animation animation) {
        // We don't do anything on repeats
    }
}
