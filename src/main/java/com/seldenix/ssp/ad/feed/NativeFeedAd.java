/*
 * Holds one feed ad's material: title, description, logo, images, mode and interaction type.
 * Loaders fill these through the protected setters, and the host reads them through the
 * SAUnifiedFeedAd getters. View wiring is deferred: the loader hands an action to whenBound, and
 * the host supplies views through bindAdToView. Whichever of the two is called second triggers the
 * action, so wiring happens once both exist, in either order.
 */
package com.seldenix.ssp.ad.feed;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.unifiedfeed.SAUnifiedFeedAd;
import com.seldenix.ssp.ad.api.unifiedfeed.SAUnifiedFeedAdInteractionListener;
import com.seldenix.ssp.ad.api.unifiedfeed.SAUnifiedFeedAdVideoListener;
import com.seldenix.ssp.ad.base.AbstractAd;

import java.util.List;

public abstract class NativeFeedAd extends AbstractAd implements SAUnifiedFeedAd {

  private String title;
  private String description;
  private Bitmap adLogo;
  private List<String> imageList;
  private int feedAdMode;
  private int interactionType;
  private SAUnifiedFeedAdInteractionListener interactionListener;
  private ViewGroup adContainer;
  private List<View> clickViews;
  private SAUnifiedFeedAdVideoListener videoListener;
  /**
   * Becomes true on the first bindAdToView and never resets.
   */
  private boolean bound;
  /**
   * Holds only the most recent action passed to whenBound.
   */
  private Runnable bindAction;

  @Override
  public void setUnifiedFeedAdVideoListener(SAUnifiedFeedAdVideoListener adVideoListener) {
    this.videoListener = adVideoListener;
  }

  /**
   * Stores the container, click views and listener, then runs the wiring a loader has handed to
   * whenBound, which reads them back through the getters below.
   */
  @Override
  public void bindAdToView(ViewGroup adContainer, List<View> clickViews,
      SAUnifiedFeedAdInteractionListener listener) {
    this.adContainer = adContainer;
    this.clickViews = clickViews;
    this.interactionListener = listener;
    // bound is set before the action runs, so a whenBound call made afterwards runs at once. A
    // second bindAdToView reruns the stored action with the new views.
    bound = true;
    if (bindAction != null) {
      bindAction.run();
    }
  }

  @Override
  public void resume() {

  }

  /**
   * Holds the value the loader derives from the template id, such as 10, 20 or 40 in
   * NmFeedAdLoader.
   */
  protected void setFeedAdMode(int feedAdMode) {
    this.feedAdMode = feedAdMode;
  }

  protected void setImageList(List<String> imageList) {
    this.imageList = imageList;
  }

  protected void setAdLogo(Bitmap adLogo) {
    this.adLogo = adLogo;
  }

  protected void setDescription(String description) {
    this.description = description;
  }

  protected void setTitle(String title) {
    this.title = title;
  }

  protected ViewGroup getAdContainer(){
    return this.adContainer;
  }

  protected List<View> getClickViews(){
    return this.clickViews;
  }

  /**
   * Runs the loader's wiring of the bound views: at once if bindAdToView has been called, else when
   * it is.
   */
  protected void whenBound(Runnable action) {
    // Replaces any earlier action, so only the last one is rerun by later binds.
    bindAction = action;
    if (bound) {
      action.run();
    }
  }

  /**
   * Holds the value derived from the landing-page type, such as 3, 4 or -1 in NmFeedAdLoader.
   */
  protected void setFeedAdInteractionType(int type){
    this.interactionType = type;
  }

  protected SAUnifiedFeedAdInteractionListener getInteractionListener(){
    return this.interactionListener;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public Bitmap getAdLogo() {
    return adLogo;
  }

  @Override
  public List<String> getImageList() {
    return imageList;
  }

  @Override
  public int getFeedAdMode() {
    return feedAdMode;
  }

  @Override
  public int getFeedAdInteractionType() {
    return interactionType;
  }

}
