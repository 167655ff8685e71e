package com.obmetra.radio.c550s.service;

import com.obmetra.radio.c550s.data.RadioData;
import com.obmetra.radio.c550s.data.StatsData;
import com.obmetra.radio.c550s.service.IRadioServiceCallback;

interface IRadioService {
	boolean registerRadioCallback(IRadioServiceCallback cb);
	boolean unregisterRadioCallback(IRadioServiceCallback cb);
	int getState();
	StatsData getNetStats();
	boolean startNetStats();
	boolean stopNetStats();
	boolean play(in RadioData radioData);
	boolean retry(in RadioData radioData);
	boolean pause();
	boolean stop();
	boolean shutdown(int time);
	boolean refreshTitle();
}
