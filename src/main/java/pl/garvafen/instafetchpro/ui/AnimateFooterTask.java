/*
 * Plays a 100 ms accelerating slide of the folder footer, chosen by the adapter's selected count
 * and guarded by the shared selectionMode flag, which is flipped before the animation starts. A
 * hide ends with FooterHideAnimationListener setting the footer GONE.
 */
package pl.garvafen.instafetchpro.ui;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

/**
 * Slides the footer in when any article is selected and out when none are. selectionMode keeps
 * repeated calls from replaying the animation.
 */
final class AnimateFooterTask implements Runnable {

    final ViewFolder folder;

    AnimateFooterTask(ViewFolder folder) {
        this.folder = folder;
    }

    public final void run() {
        ArticleListAdapter adapter = folder.getArticleAdapter();

        if (adapter != null) {
            Animation animation = null;

            if (adapter.getSelectedCount() > 0) {
                if (folder.selectionMode) return;

                Button archiveButton = (Button) folder.footer.findViewById(R.id.btn_archive);
                // The archive button is enabled only for a non-null folder whose id is not 3.
                archiveButton.setEnabled(folder.folder != null && folder.folder.getId() != 3L);

                // Animate footer showing
                folder.footer.setVisibility(View.VISIBLE);
                folder.selectionMode = true;

                // A footer that was GONE has not been laid out yet, so getHeight() returns 0. The
                // fallback is 55 dp in pixels, rounded: density 1.5 gives 82.5 + 0.5 = 83.
                int height = folder.footer.getHeight();
                if (height == 0) {
                    height = (int) ((folder.density * 55.0f) + 0.5f);
                }

                // Starts one footer height below its resting place and slides up to it.
                animation = new TranslateAnimation(
                        0,
                        0,
                        height,
                        0);
            } else {
                if (!folder.selectionMode) return;

                folder.selectionMode = false;

                // Animate footer hiding
                animation = new TranslateAnimation(
                        0,
                        0,
                        0,
                        folder.footer.getHeight());

                // The footer is set GONE only once the slide finishes, so it stays visible while
                // moving.
                animation.setAnimationListener(new FooterHideAnimationListener(this));
            }

            animation.setDuration(100);
            animation.setInterpolator(new AccelerateInterpolator(1.0f));

            folder.footer.startAnimation(animation);
        }
    }
}
