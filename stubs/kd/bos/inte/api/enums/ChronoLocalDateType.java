// Stand-in for the platform: the calendars a date can be converted between, each backed by a java.time chronology.
package kd.bos.inte.api.enums;

import java.time.chrono.Chronology;
import java.time.chrono.HijrahChronology;
import java.time.chrono.IsoChronology;
import java.time.chrono.MinguoChronology;
import java.time.chrono.ThaiBuddhistChronology;

public enum ChronoLocalDateType {
    GREGORIAN(IsoChronology.INSTANCE), HIJRAH(HijrahChronology.INSTANCE), MINGUO(MinguoChronology.INSTANCE),
    THAI_BUDDHIST(ThaiBuddhistChronology.INSTANCE);

    private final Chronology chronology;

    ChronoLocalDateType(Chronology chronology) {
        this.chronology = chronology;
    }

    public Chronology getChronology() {
        return chronology;
    }
}
