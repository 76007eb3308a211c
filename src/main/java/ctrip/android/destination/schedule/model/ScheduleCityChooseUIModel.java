/*
 * Serializable holder that keeps schedule category entries in two lists, domestic and overseas,
 * both starting empty rather than null.
 */
package ctrip.android.destination.schedule.model;

import ctrip.android.destination.business.districtEx.model.ScheduleCategoryInfoModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ScheduleCityChooseUIModel implements Serializable {
    public ArrayList<ScheduleCategoryInfoModel> inchinaList = new ArrayList<>();
    public ArrayList<ScheduleCategoryInfoModel> overseaList = new ArrayList<>();
}
