package ctrip.android.destination.schedule.view.travelplanlist;

/**
 * Row kinds of the plan list, in the order the list shows them.
 */
public enum TravelPlanListViewType {

    TOP,//最上面的view
    HEADER,//日期
    MEMO,//没有信息的那个poi
    POI_TYPE,//poi的信息
    DISTANCE_TYPE,//poi之间的距离
    END//列表的末尾
}
