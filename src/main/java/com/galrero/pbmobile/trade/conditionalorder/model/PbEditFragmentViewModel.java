/*
 * Holds the edit screen's trigger and entrust settings as LiveData, each seeded in the constructor
 * with a fresh default object, so observers and the plain getters have a value from the start. The
 * set methods replace the whole object through setValue, which must run on the main thread;
 * changing fields of the held object in place notifies no observers.
 */
package com.galrero.pbmobile.trade.conditionalorder.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class PbEditFragmentViewModel extends ViewModel {
    public MutableLiveData<PbTriggerSetting> triggersLive = new MutableLiveData<>();
    public MutableLiveData<PbEntrustSetting> entrustLive = new MutableLiveData<>();

    public PbEditFragmentViewModel() {
        initTriggerSetting();
        initEntrustSetting();
    }

    private void initEntrustSetting() {
        PbEntrustSetting setting = new PbEntrustSetting();
        entrustLive.setValue(setting);
    }

    private void initTriggerSetting() {
        PbTriggerSetting setting = new PbTriggerSetting();
        triggersLive.setValue(setting);
    }

    public MutableLiveData<PbTriggerSetting> getTriggersLive() {
        return triggersLive;
    }


    public MutableLiveData<PbEntrustSetting> getEntrustLive() {
        return entrustLive;
    }

    public PbEntrustSetting getEntrustSetting() {
        return entrustLive.getValue();
    }

    public PbTriggerSetting getTriggerSetting() {
        return triggersLive.getValue();
    }

    public void setNewTriggers(PbTriggerSetting triggerSetting) {
        triggersLive.setValue(triggerSetting);
    }

    public void setNewEntrust(PbEntrustSetting entrustSetting) {
        entrustLive.setValue(entrustSetting);
    }

}
