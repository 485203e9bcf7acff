package com.galrero.uimanager.data.tools;

public class PbKDateTools {
}
