package com.lornera.passengersystem.control.listener;

/** 公司选中监听（SuperTreeViewAdapter只保存它） **/
public interface CorpSelectedListener {
}
