package com.torvero.wzx.bean;

/** 行家主页的问答列表项（与首页内容同结构） */
public class TopQuesBean extends HomeBean {
}
