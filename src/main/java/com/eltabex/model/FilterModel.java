/*
 * Carries a set of filter selections as one Serializable object: five lists of Filter, search
 * values, a people selection, a view type and several date fields. It holds no logic, since each
 * getter returns the stored reference and each setter replaces it, so one instance can be built up
 * and read back field by field.
 */
package com.eltabex.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterModel implements Serializable {

    /**
     * The five lists start empty rather than null, so their getters return a usable list until a
     * setter stores something else. The getters hand out the live list, so adding to a returned
     * list changes this model.
     */
    private ArrayList<Filter> statusArrayList = new ArrayList<>();
    private ArrayList<Filter> typeArrayList = new ArrayList<>();
    private ArrayList<Filter> labelsList = new ArrayList<>();
    private ArrayList<Filter> channelList = new ArrayList<>();
    private ArrayList<Filter> agentList = new ArrayList<>();

    /**
     * Java serialization writes every non-transient field, so Conversation and each Filter element
     * must themselves be Serializable, or writing this object throws NotSerializableException.
     */
    private Conversation conversation;
    private int searchCustomLabel;
    private String searchCustomName;

    private boolean isValidDate;
    /**
     * Set to 0 explicitly; the other numbers and booleans start at their defaults of 0 and false,
     * and the strings start at null.
     */
    private int daysDiff = 0;

    private String fromText;
    private String toText;

    public String getFromText() {
        return fromText;
    }

    public void setFromText(String fromText) {
        this.fromText = fromText;
    }

    public String getToText() {
        return toText;
    }

    public void setToText(String toText) {
        this.toText = toText;
    }

    public boolean getValidDate() {
        return isValidDate;
    }

    public void setValidDate(boolean validDate) {
        isValidDate = validDate;
    }

    public int getDaysDiff() {
        return daysDiff;
    }

    public void setDaysDiff(int daysDiff) {
        this.daysDiff = daysDiff;
    }

    public int getSearchCustomLabel() {
        return searchCustomLabel;
    }

    public void setSearchCustomLabel(int searchCustomLabel) {
        this.searchCustomLabel = searchCustomLabel;
    }

    public String getSearchCustomName() {
        return searchCustomName;
    }

    public void setSearchCustomName(String searchCustomName) {
        this.searchCustomName = searchCustomName;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public ArrayList<Filter> getChannelList() {
        return channelList;
    }

    /**
     * Stores the given reference as is, so passing null makes getChannelList return null
     * afterwards, unlike the empty default.
     */
    public void setChannelList(ArrayList<Filter> channelList) {
        this.channelList = channelList;
    }

    public ArrayList<Filter> getAgentList() {
        return agentList;
    }

    public void setAgentList(ArrayList<Filter> agentList) {
        this.agentList = agentList;
    }

    /**
     * selectedPeopleUserId and selectedPeople are set separately, and updating one leaves the
     * other as it was.
     */
    private String selectedPeopleUserId;
    private String selectedPeople;

    private int viewType;

    /**
     * hasDateFilter is stored independently of fromDate, toDate and datePos, and setting one of
     * them does not change the others.
     */
    private boolean hasDateFilter;
    private String fromDate;
    private String toDate;
    private int datePos;


    public ArrayList<Filter> getStatusArrayList() {
        return statusArrayList;
    }

    public void setStatusArrayList(ArrayList<Filter> statusArrayList) {
        this.statusArrayList = statusArrayList;
    }

    public ArrayList<Filter> getTypeArrayList() {
        return typeArrayList;
    }

    public void setTypeArrayList(ArrayList<Filter> typeArrayList) {
        this.typeArrayList = typeArrayList;
    }

    public ArrayList<Filter> getLabelsList() {
        return labelsList;
    }

    public void setLabelsList(ArrayList<Filter> labelsList) {
        this.labelsList = labelsList;
    }


    public String getSelectedPeopleUserId() {
        return selectedPeopleUserId;
    }

    public void setSelectedPeopleUserId(String selectedPeopleUserId) {
        this.selectedPeopleUserId = selectedPeopleUserId;
    }

    public String getSelectedPeople() {
        return selectedPeople;
    }

    public void setSelectedPeople(String selectedPeople) {
        this.selectedPeople = selectedPeople;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean getHasDateFilter() {
        return hasDateFilter;
    }

    public void setHasDateFilter(boolean hasDateFilter) {
        this.hasDateFilter = hasDateFilter;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public int getDatePos() {
        return datePos;
    }

    public void setDatePos(int datePos) {
        this.datePos = datePos;
    }
}
