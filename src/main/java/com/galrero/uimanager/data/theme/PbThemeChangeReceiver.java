package com.galrero.uimanager.data.theme;

public class PbThemeChangeReceiver {
}
