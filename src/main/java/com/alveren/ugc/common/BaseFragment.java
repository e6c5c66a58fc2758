package com.alveren.ugc.common;

import android.support.v4.app.Fragment;

/**
 * 所有 Fragment 的父类
 */
public class BaseFragment extends Fragment {
}
