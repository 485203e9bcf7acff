package com.galrero.uimanager.data;

public class PbTaoLiMarketMenu {
}
