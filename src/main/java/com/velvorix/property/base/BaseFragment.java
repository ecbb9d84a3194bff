package com.velvorix.property.base;

import android.support.v4.app.Fragment;

/**
 * 基础Fragment: the support Fragment that the app's list fragments extend.
 */
public class BaseFragment extends Fragment {
}
