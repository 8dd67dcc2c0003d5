/*
 * Process-wide registry, held in a single enum constant, of listeners told when the SDK has
 * initialized. addListener stores them in insertion order; notifyAllListener calls every stored
 * listener, while notifyByTag calls only the first whose tag matches.
 */
package com.seldenix.union.ad.common;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public enum DelegateListenerHome {
    INSTANCE;
    private final ArrayList<HostDelegateListener> hostDelegateListenerArrayList=new ArrayList<>();
    private final Set<String> keySet=new HashSet<>();
    /**
     * Listeners with a null or empty tag are always appended, even if added twice; a tagged
     * listener is dropped when its tag is already registered, so the first one added for a tag
     * wins.
     */
    public void addListener(HostDelegateListener delegateListener){
        String tagName = delegateListener.getTagName();
        if (tagName == null || "".equals(tagName)) {
            hostDelegateListenerArrayList.add(delegateListener);
        }else{
            if (!keySet.contains(tagName)) {
                hostDelegateListenerArrayList.add(delegateListener);
                keySet.add(tagName);
            }
        }
    }
    public void notifyAllListener(){
        synchronized (INSTANCE) {
            for (HostDelegateListener hostDelegateListener : hostDelegateListenerArrayList) {
                hostDelegateListener.sdkInitialized();
            }
        }
    }

    /**
     * Clears the tag set as well, so the same tags can be registered again afterwards.
     */
    public void removeAllListener(){
        hostDelegateListenerArrayList.clear();
        keySet.clear();
    }

    /**
     * A null or empty tag matches nothing, so untagged listeners are never reached through this
     * method.
     */
    public void notifyByTag(String tagName){
        synchronized (INSTANCE){
            if (tagName == null || "".equals(tagName)) {
                return;
            }
            for (HostDelegateListener hostDelegateListener : hostDelegateListenerArrayList) {
                String hostTagName = hostDelegateListener.getTagName();
                if (tagName.equals(hostTagName)) {
                    hostDelegateListener.sdkInitialized();
                    break;
                }
            }
        }
    }

}
