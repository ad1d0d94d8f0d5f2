/*
 * Shows one MenuPanel at a time inside one of two activity frames, the bottom menu frame or the
 * overlay frame chosen by the panel's isOverlay(), and slides it in or out. showMenu() swaps the
 * panel's view into the matching container, and showCurrent() then runs the show animator or shows
 * the container at once. hideMenu() runs the reverse, and both animators feed their values through
 * onAnimationUpdate() into the container's layout params. Each container's show flag is the shown
 * state read by isMenuShown(), onBackPressed() and the animator callbacks, and the listener hears
 * of each show and hide.
 */
package com.prisario.photoeditor.ui.base;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lb.library.SimpleAnimatorListener;

import app.resources.ResourceIds;

public class MenuController implements ValueAnimator.AnimatorUpdateListener {
    /**
     * The panel whose view currently sits in its container. It stays set after hideMenu(), so a
     * later showMenu() with the same panel only re-shows it.
     */
    private MenuPanel currentMenu;
    private AppCompatActivity activity;
    /**
     * Each stays null when the activity layout lacks its frame, so only panels whose kind of frame
     * exists can be shown through this controller.
     */
    private MenuContainer bottomContainer, overlayContainer;
    private ValueAnimator showAnimator, hideAnimator;
    private MenuListener listener;

    public MenuController(AppCompatActivity activity, MenuListener listener) {
        this.activity = activity;
        this.listener = listener;
        FrameLayout main = activity.findViewById(ResourceIds.menu_layout);
        if (main != null) {
            this.bottomContainer = new MenuContainer(main);
        }
        FrameLayout overLay = activity.findViewById(ResourceIds.overlay_menu_layout);
        if (overLay != null) {
            this.overlayContainer = new MenuContainer(overLay);
        }
        // Empty int animators; their start and end values are set from the panel height before
        // each run.
        showAnimator = ValueAnimator.ofInt();
        showAnimator.addUpdateListener(this);
        showAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The container is made visible and marked shown as soon as the slide-in begins,
                // so isMenuShown() is already true during the animation.
                if (currentMenu.isOverlay()) {
                    overlayContainer.show();
                    overlayContainer.show = true;
                } else {
                    bottomContainer.show();
                    bottomContainer.show = true;
                }
            }
        });
        hideAnimator = ValueAnimator.ofInt();
        hideAnimator.addUpdateListener(this);
        hideAnimator.addListener(new SimpleAnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The shown flag clears as soon as hiding starts, while the container stays
                // visible until onAnimationEnd. A back press or isMenuShown() during the slide-out
                // therefore already treats the menu as hidden.
                if (currentMenu.isOverlay()) {
                    overlayContainer.show = false;
                } else {
                    bottomContainer.show = false;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (currentMenu.isOverlay()) {
                    overlayContainer.hide();
                } else {
                    bottomContainer.hide();
                }
            }
        });
    }

    /**
     * Shows currentMenu's container and then notifies the listener; it does not call the panel's
     * own show(), which showMenu() does afterwards.
     */
    private void showCurrent() {
        if (currentMenu == null) {
            return;
        }
        if (currentMenu.isAnimation()) {
            // Cancelling a running hide delivers its end callback first, which hides the
            // container, before the show animator's start callback shows it again. This keeps the
            // two runs from fighting over the layout params.
            hideAnimator.cancel();
            // Slides from minus the panel height up to 0; for a 600 px panel the value goes from
            // -600 to 0. The non-animated branch sets 0 directly.
            showAnimator.setIntValues(-currentMenu.getHeight(), 0);
            showAnimator.start();
        } else {
            if (currentMenu.isOverlay()) {
                overlayContainer.setLayoutParams(0);
                overlayContainer.show();
                overlayContainer.show = true;
            } else {
                bottomContainer.setLayoutParams(0);
                bottomContainer.show();
                bottomContainer.show = true;
            }
        }
        listener.onMenuShown(currentMenu);
    }

    /**
     * Does nothing unless the current panel's container is marked shown. The panel's hide() and
     * the listener run right away, before an animated slide-out has finished.
     */
    public void hideMenu() {
        if (!isMenuShown()) {
            return;
        }
        if (currentMenu.isAnimation()) {
            hideAnimator.setIntValues(0, -currentMenu.getHeight());
            hideAnimator.start();
        } else {
            if (currentMenu.isOverlay()) {
                overlayContainer.hide();
                overlayContainer.show = false;
            } else {
                bottomContainer.hide();
                bottomContainer.show = false;
            }
        }
        currentMenu.hide();
        listener.onMenuHidden(currentMenu);
    }

    public boolean isMenuShown() {
        if (currentMenu == null)
            return false;
        if (currentMenu.isOverlay()) {
            return overlayContainer.show;
        }
        return bottomContainer.show;
    }

    public boolean isShown(MenuPanel menu) {
        return currentMenu == menu && isMenuShown();
    }

    /**
     * Returns true when the back press was used: it is swallowed while a slide-out runs, offered
     * to the panel first, or used to hide the menu. Returns false only when there is no panel or
     * its container is not shown.
     */
    public boolean onBackPressed() {
        if (currentMenu == null) {
            return false;
        }
        if (hideAnimator.isStarted() || hideAnimator.isRunning()) {
            return true;
        } else {
            if (currentMenu.isOverlay() && overlayContainer.show) {
                if (currentMenu.onBackPressed()) {
                    return true;
                } else {
                    hideMenu();
                    return true;
                }
            } else if (!currentMenu.isOverlay() && bottomContainer.show) {
                if (currentMenu.onBackPressed()) {
                    return true;
                } else {
                    hideMenu();
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Switching panels hides the old panel if it is shown, detaches its view and hides its
     * container without animation, then attaches the new view sized to its height and shows it.
     * Asking for the panel already current only re-shows it when it is hidden. In every case the
     * panel's show() runs last.
     */
    public void showMenu(MenuPanel menu) {
        if (currentMenu != menu) {
            if (isMenuShown()) {
                currentMenu.hide();
            }
            if (currentMenu != null) {
                if (currentMenu.isOverlay()) {
                    overlayContainer.removeView();
                    overlayContainer.hide();
                } else {
                    bottomContainer.removeView();
                    bottomContainer.hide();
                }
            }
            currentMenu = menu;
            if (currentMenu.isOverlay()) {
                overlayContainer.addView(currentMenu.getView(), currentMenu.getHeight());
            } else {
                bottomContainer.addView(currentMenu.getView(), currentMenu.getHeight());
            }
            showCurrent();
        } else {
            if (!isMenuShown()) {
                showCurrent();
            }
        }
        currentMenu.show();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (currentMenu.isOverlay()) {
            overlayContainer.setLayoutParams((Integer) animation.getAnimatedValue());
        } else {
            bottomContainer.setLayoutParams((Integer) animation.getAnimatedValue());
        }
    }
}
