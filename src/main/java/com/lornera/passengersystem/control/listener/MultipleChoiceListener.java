/*
 * One call delivers the whole multi-vehicle selection at once.
 */
package com.lornera.passengersystem.control.listener;

import java.util.List;

/** 多选车辆：选中车辆的ID列表和车牌号列表 **/
public interface MultipleChoiceListener {

    void onMultipleChoiceSelect(List<Integer> ids, List<String> numbers);
}
