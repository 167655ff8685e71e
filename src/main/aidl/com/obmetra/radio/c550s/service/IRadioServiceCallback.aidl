package com.obmetra.radio.c550s.service;

import com.obmetra.radio.c550s.data.RadioData;

interface IRadioServiceCallback {
	void onFinishService();
	void onRadioTitle(String title, String subTitle);
	void onRadioInfo(in RadioData radioData);
}
