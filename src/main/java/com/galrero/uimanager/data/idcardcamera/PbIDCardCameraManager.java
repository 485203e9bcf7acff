package com.galrero.uimanager.data.idcardcamera;

public class PbIDCardCameraManager {
}
