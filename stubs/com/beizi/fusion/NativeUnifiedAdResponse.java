// Stand-in of the Beizi ad service SDK (plain, for running the project without the partner SDK): one loaded self-render ad.
package com.beizi.fusion;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface NativeUnifiedAdResponse {
    int getMaterialType();

    String getImageUrl();

    List<String> getImgList();

    String getTitle();

    String getDescription();

    int getECPM();

    void registerViewForInteraction(List<View> views);

    ViewGroup getViewContainer();
}
