/*
 * Receives the tapped vehicle entry from a CarRealTimeListBean group.
 */
package com.lornera.passengersystem.control.listener;

import com.lornera.passengersystem.domain.CarRealTimeListBean;

/** 单击选中一辆车 **/
public interface SelectListener {

    void onItemSelect(CarRealTimeListBean.CarGroup.CarGroupItem item);
}
