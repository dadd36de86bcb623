/*
 * Gson TypeToken that captures the generic type List<HomeBean> for deserialization.
 */
package com.torvero.wzx.ui.main

import com.google.gson.reflect.TypeToken
import com.torvero.wzx.bean.HomeBean

class HomeFragmentOnFirstVisibleToUserTypeClosure : TypeToken<List<HomeBean>>()
