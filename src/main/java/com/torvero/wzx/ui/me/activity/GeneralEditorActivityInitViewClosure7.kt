package com.torvero.wzx.ui.me.activity

import com.google.gson.reflect.TypeToken
import java.util.ArrayList

// Gson 解析 ArrayList<String> 用的类型
class GeneralEditorActivityInitViewClosure7 internal constructor() : TypeToken<ArrayList<String>>()
