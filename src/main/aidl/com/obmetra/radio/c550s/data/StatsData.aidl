package com.obmetra.radio.c550s.data;

parcelable StatsData;
