/*
 * Carries the fields of one row of the Task table as plain values, each with a getter and a
 * setter. BootReceiver.cursorToTask fills one Task per row. onReceive then reads its due date,
 * minute-of-day, description and quest id to rebuild an alarm, logging toString as it goes. No
 * setter checks or converts its input.
 */
package com.brasano.vunglealarm;

public class Task {
 

    private int _QuestID;
    /**
     * Epoch milliseconds from the DueDate column; BootReceiver takes its day in GMT and replaces
     * its hour and minute with _DueTime.
     */
    private long _DueDate;
    private float _Epicness;
    private int _QuestType;
    private int _RepeatFreq;
    private String _Description;
    /**
     * Kept as the stored int; BootReceiver loads only rows where it is 0.
     */
    private int _Complete;
    private int _PositionIndex;
    private int _RepeatFreqAux;
    /**
     * Minutes after midnight, read in GMT by BootReceiver: 1439 is 23:59.
     */
    private int _DueTime;
    /**
     * True only when the HasAlarm column held exactly 1.
     */
    private boolean _HasAlarm;
    private int _ModifiedTime;
    private String _UID;
    private String _HREF;
    private String _ETAG;
    private String _CalendarID;
    private int _AuxTime1;
    private int _AuxTime2;
    
 
    /**
     * Joins every field as a label and value with no separator between them, so the result suits
     * log lines rather than parsing.
     */
    @Override
    public String toString() {
        String Quest_Id = "Quest_Id: " + _QuestID;
        String Date = "Date: " + _DueDate;
        String Epicness = "Epicness: " + _Epicness;
        String QuestType = "QuestType: " + _QuestType;
        String RepeatFreq = "RepeatFreq: " + _RepeatFreq;
        String Description = "Description: " + _Description;
        String Complete = "Complete: " + _Complete;
        String PositionIndex = "PositionIndex: " + _PositionIndex ;
        String RepeatFreqAux = "RepeatFreqAux: " + _RepeatFreqAux;
        String DueTime = "DueTime: " +  _DueTime;
        String HasAlarm = "HasAlarm: " + _HasAlarm;
        String ModifiedTime = "ModifiedTime: " + _ModifiedTime;
        String UID = "UID: " + _UID;
        String HREF = "HREF: " + _HREF;
        String ETAG = "ETAG: " + _ETAG;
        String CalendarID = "CalendarID: " + _CalendarID;
        String AuxTime1 = "AuxTime1: " + _AuxTime1;
        String AuxTime2 = "AuxTime2" + _AuxTime2;
        return Quest_Id + Date + Epicness + QuestType + RepeatFreq + Description + Complete
        		+ PositionIndex + RepeatFreqAux + DueTime + HasAlarm + ModifiedTime +  UID +
        		HREF + ETAG + CalendarID + AuxTime1 + AuxTime2;
    }
    
    /**
     * Backed by _QuestID; BootReceiver passes it to AlarmReceiver.setAlarm along with the
     * description.
     */
    public int getQuest_Id()
    {
        return _QuestID;
    }
 
    public void setQuest_Id(int Quest_ID)
    {
        this._QuestID = Quest_ID;
    }
 
    public long getDueDate()
    {
        return _DueDate;
    }
 
    /**
     * Expects the same milliseconds that the DueDate column stores.
     */
    public void setDueDate(long date)
    {
        this._DueDate = date;
    }
 
    public float getEpicness()
    {
        return _Epicness;
    }
 
    public void setEpicness(float epicness)
    {
        this._Epicness = epicness;
    }
    
    public int getQuestType()
    {
        return _QuestType;
    }
 
    public void setQuestType(int questtype)
    {
        this._QuestType = questtype;
    }
    
    public int getRepeatFreq()
    {
        return _RepeatFreq;
    }
 
    public void setRepeatFreq(int repeatfreq)
    {
        this._RepeatFreq = repeatfreq;
    }
    
    public String getDescription()
    {
        return _Description;
    }
    
    public void setDescription(String description)
    {
        this._Description = description;
    }
    
    public int getComplete ()
    {
        return _Complete;
    }
    
    public void setComplete (int complete)
    {
        this._Complete = complete;
    }
    
    public int getPositionIndex()
    {
        return _PositionIndex;
    }
    
    public void setPositionIndex(int positionindex)
    {
        this._PositionIndex = positionindex;
    }

    public int getRepeatFreqAux()
    {
        return _RepeatFreqAux;
    }
    
    public void setRepeatFreqAux(int repeatfreqaux)
    {
        this._RepeatFreqAux = repeatfreqaux;
    }

    public int getDueTime()
    {
        return _DueTime;
    }
    
    /**
     * No range check: a value of 1440 or more gives hour 24 or more, which the lenient Calendar in
     * BootReceiver rolls into the next day.
     */
    public void setDueTime(int duetime)
    {
        this._DueTime = duetime;
    }
    
    public boolean isHasAlarm()
    {
        return _HasAlarm;
    }
    
    /**
     * BootReceiver sets this from an int column, mapping any value other than 1 to false.
     */
    public void setHasAlarm(boolean hasAlarm)
    {
        this._HasAlarm = hasAlarm;
    }
    
    public int getModifiedTime()
    {
        return _ModifiedTime;
    }
    
    /**
     * Stored as an int, as read from the ModifiedTime column.
     */
    public void setModifiedTime(int modifiedTime)
    {
        this._ModifiedTime = modifiedTime;
    }
    
    public String getUID()
    {
        return _UID;
    }
    
    /**
     * UID, HREF, ETAG and CalendarID hold whatever text the cursor returned for their columns,
     * unchanged.
     */
    public void setUID(String UID)
    {
        this._UID = UID;
    }
    
    public String getHREF()
    {
        return _HREF;
    }
    
    public void setHREF(String HREF)
    {
        this._HREF = HREF;
    }
    
    public String getETAG()
    {
        return _ETAG;
    }
    
    public void setETAG(String ETAG)
    {
        this._ETAG = ETAG;
    }
    
    public String getCalendarID()
    {
        return _CalendarID;
    }
    
    public void setCalendarID(String CalendarID)
    {
        this._CalendarID = CalendarID;
    }

    public int getAuxTime1()
    {
        return _AuxTime1;
    }
    
    /**
     * The auxiliary times are copied from the AuxTime1 and AuxTime2 columns as ints;
     * BootReceiver's alarm rebuild does not read them.
     */
    public void setAuxTime1(int AuxTime1)
    {
        this._AuxTime1 = AuxTime1;
    }

    public int getAuxTime2()
    {
        return _AuxTime2;
    }
    
    public void setAuxTime2(int AuxTime2)
    {
        this._AuxTime2 = AuxTime2;
    }
}
