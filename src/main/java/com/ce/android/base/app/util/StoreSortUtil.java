/*
 * Reorders a list of stores in place so those able to take the current order type come first, and
 * decides whether a store is open right now. The constructor keeps the list, fragment mode and
 * reference location and sorts at once, with the order type read from OrderManager's singleton.
 * Every comparator joins a 30-mile distance check against the reference location with isStoreOpen,
 * which reads weekly order hours, date-ranged temporary hours and off-day dates in the store's own
 * time zone and records its verdict on the store through setStoreClose. The static helpers resolve
 * "today" in that zone as yyyy-MM-dd strings.
 */
package com.ce.android.base.app.util;

import android.location.Location;

import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.fragment.StoresTabFragment;
import com.dravivia.sdk.data.jackson.stores.DiffTimeSlot;
import com.dravivia.sdk.data.jackson.stores.OrderHours;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.data.jackson.stores.TemporaryOptions;
import com.dravivia.sdk.data.jackson.stores.TimeSlot;

import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class StoreSortUtil {
    private List<Store> stores;
    private StoresTabFragment.StoresFragmentMode storesFragmentMode;
    private Location locationToGetDistance;
    /**
     * Selects which hour sets isStoreOpen checks: delivery only, pick up only, or either of the
     * two.
     */
    enum IsOpenConfigurationOptions{
        CONSIDER_DELIVERY_TIME_SLOTS,
        CONSIDER_PICK_UP_TIME_SLOTS,
        CONSIDER_DELIVERY_AND_PICK_UP_TIME_SLOTS
    }

    /**
     * The list must be mutable because it is sorted in place, and the location must be non-null
     * whenever a sort branch runs, since every comparator measures distance from it.
     */
    public StoreSortUtil(List<Store> stores, StoresTabFragment.StoresFragmentMode storesFragmentMode, Location locationToGetDistance) {
        this.stores = stores;
        this.storesFragmentMode = storesFragmentMode;
        this.locationToGetDistance = locationToGetDistance;
        sortStores();
    }

    /**
     * Clearing both accepted flags makes isStoreOpen report closed for every configuration, as
     * each option requires at least one flag; the list is not re-sorted here.
     */
    public void adjustForViewOnlyLocation(List<Store> storeLists){
        for(int i=0;i<storeLists.size();i++){
            storeLists.get(i).setPickupOrdersAccepted(false);
            storeLists.get(i).setDeliveryOrdersAccepted(false);
        }
    }

    /**
     * Collections.sort is stable, so stores that compare equal keep their incoming order. The
     * comparators call isStoreOpen, so sorting also updates each compared store's close flag.
     */
    public void sortStores(){
        if(OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY){
            // Delivery order: stores inside the delivery radius come first; among those, open
            // stores within the distance limit come first.
            Collections.sort(this.stores, (lhs, rhs) -> {
                // Resto in delivery Range to resto must be within the pin radius of the delivery
                if (lhs.isWithInDeliveryRadius() == false && rhs.isWithInDeliveryRadius()) {
                    // A store outside the delivery radius sorts after one inside it.
                    return 1;
                } else if (lhs.isWithInDeliveryRadius() && rhs.isWithInDeliveryRadius() == false) {
                    return -1;
                }
                // DELIVERY ELIGIBILITY CHECK END
                else if (lhs.isWithInDeliveryRadius() == false) {
                    // Two stores outside the radius count as equal and keep their relative order;
                    // only stores inside the radius are ranked by openness.
                    return 0;
                } else {
                    // Resto open for orders and delivery availiable
                    boolean lhsOpen = !isLocationOverDistanceLimit(lhs) && isStoreOpen(lhs, IsOpenConfigurationOptions.CONSIDER_DELIVERY_TIME_SLOTS);
                    boolean rhsOpen = !isLocationOverDistanceLimit(rhs) && isStoreOpen(rhs, IsOpenConfigurationOptions.CONSIDER_DELIVERY_TIME_SLOTS);
                    // Arguments are reversed to put open stores first: lhs open and rhs closed
                    // gives Boolean.compare(false, true) = -1, so lhs goes ahead.
                    return Boolean.compare(rhsOpen, lhsOpen);
                }
            });

        }
        else if(OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP){
            // Pickup order: open stores within the distance limit come first.
            Collections.sort(this.stores, (lhs, rhs) -> {
                // Resto open for pick up orders
                boolean lhsOpen = !isLocationOverDistanceLimit(lhs) && isStoreOpen(lhs, IsOpenConfigurationOptions.CONSIDER_PICK_UP_TIME_SLOTS);
                boolean rhsOpen = !isLocationOverDistanceLimit(rhs) && isStoreOpen(rhs, IsOpenConfigurationOptions.CONSIDER_PICK_UP_TIME_SLOTS);
                return Boolean.compare(rhsOpen, lhsOpen);
            });
        }
        else{
            // Only menu mode is sorted on this path; in other modes the list keeps the order it
            // was given.
            if (storesFragmentMode == StoresTabFragment.StoresFragmentMode.MENU && OrderManager.getOrderManagerInstance().getOrderType() != OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP) {
                // Will only consider pick up and delivery order hours if it is in Menu Mode
                Collections.sort(this.stores, (lhs, rhs) -> {
                    // Resto open for pick up or delivery orders
                    boolean lhsOpen = !isLocationOverDistanceLimit(lhs) && isStoreOpen(lhs, IsOpenConfigurationOptions.CONSIDER_DELIVERY_AND_PICK_UP_TIME_SLOTS);
                    boolean rhsOpen = !isLocationOverDistanceLimit(rhs) && isStoreOpen(rhs, IsOpenConfigurationOptions.CONSIDER_DELIVERY_AND_PICK_UP_TIME_SLOTS);
                    return Boolean.compare(rhsOpen, lhsOpen);
                });
            }
        }

    }

    /**
     * distanceTo returns metres, and dividing by 1609.34 gives miles. For example 40,000 m is
     * about 24.85 miles, so the store is not over the limit; exactly 30.0 miles counts as over
     * because the test is strictly less than 30.
     */
    public boolean isLocationOverDistanceLimit(Store store) {
        Location tempLoc = new Location("");
        tempLoc.setLatitude(store.getLatitude());
        tempLoc.setLongitude(store.getLongitude());
        // distance in miles must stay under 30
        return (locationToGetDistance.distanceTo(tempLoc) / 1609.34) < 30.0 ? false : true;
    }

    /**
     * Returns true only when the current time in the store's zone falls strictly inside a matching
     * slot, and it sets the store's close flag to match. DayOfWeek.toString gives an upper-case
     * name such as "MONDAY", which is matched case-insensitively against each OrderHours day.
     */
    public boolean isStoreOpen(Store store, IsOpenConfigurationOptions isOpenConfiguration) {
        ZonedDateTime zonedDateTimeToCheck;

        try{
            zonedDateTimeToCheck = ZonedDateTime.now(ZoneId.of(store.getTimeZone()));
            String dayOfWeek = zonedDateTimeToCheck.getDayOfWeek().toString();
            List<OrderHours> storeSpecificDayList = new ArrayList<>();

            List<OrderHours> pickUpOrderHours = store.getPickupOrderHours();
            List<OrderHours> deliveryOrderHours = store.getDeliveryOrderHours();
            List<TimeSlot> temporaryPickUpTimeSlots = processTemporaryHours(store.getPickupTemporaryHours(),store.getTimeZone());
            List<TimeSlot> temporaryDeliveryTimeSlots = processTemporaryHours(store.getDeliveryTemporaryHours(),store.getTimeZone());

            // quick off day check
            switch (isOpenConfiguration){
                case CONSIDER_DELIVERY_TIME_SLOTS:
                    if(store.isDeliveryOrdersAccepted() && !store.isViewOnlyLocationEnabled() && isTodayNotAnOffDay(store.getDeliveryOffDays(),store.getTimeZone())){
                        storeSpecificDayList.addAll(deliveryOrderHours);
                    }else{
                        store.setStoreClose(true);
                        return false;
                    }
                    break;
                case CONSIDER_PICK_UP_TIME_SLOTS:
                    if(store.isPickupOrdersAccepted() && !store.isViewOnlyLocationEnabled() && isTodayNotAnOffDay(store.getPickupOffDays(),store.getTimeZone())){
                        storeSpecificDayList.addAll(pickUpOrderHours);
                    }else{
                        store.setStoreClose(true);
                        return false;
                    }
                    break;
                case CONSIDER_DELIVERY_AND_PICK_UP_TIME_SLOTS:
                    if((store.isPickupOrdersAccepted() && !store.isViewOnlyLocationEnabled() && isTodayNotAnOffDay(store.getPickupOffDays(),store.getTimeZone()))
                            || (store.isDeliveryOrdersAccepted() && !store.isViewOnlyLocationEnabled() && isTodayNotAnOffDay(store.getDeliveryOffDays(),store.getTimeZone())) ){
                        // do nothing
                    }else{
                        store.setStoreClose(true);
                        return false;
                    }
                    break;
                default:
                    break;
            }

            // Pick up and delivery are judged separately, and the store is open if either one is.
            if(isOpenConfiguration == IsOpenConfigurationOptions.CONSIDER_DELIVERY_AND_PICK_UP_TIME_SLOTS) {

                // pickup
                boolean isPickUpClosed = true;
                boolean doesPickUpDayExist = false;

                for (OrderHours pickUpHours : pickUpOrderHours) {
                    if (pickUpHours.getDayOfWeek().equalsIgnoreCase(dayOfWeek)) {
                        doesPickUpDayExist = true;
                        // When any temporary slots apply today, they replace the weekly slots for
                        // this day.
                        List<TimeSlot> pickUpDayTimeSlots = temporaryPickUpTimeSlots.isEmpty() ? pickUpHours.getTimeSlots() : temporaryPickUpTimeSlots; // check temporary slots

                        for (TimeSlot ts : pickUpDayTimeSlots) {
                            LocalTime startTime = LocalTime.parse(ts.getStartTime());
                            LocalTime endTime = LocalTime.parse(ts.getEndTime());
                            // Bounds are exclusive: for a slot "09:00"–"17:00", 09:00 and 17:00
                            // are closed and 09:00:01 is open. A slot whose end is earlier than
                            // its start cannot match. Only the first slot containing now is
                            // considered.
                            if (zonedDateTimeToCheck.toLocalTime().isAfter(startTime) && zonedDateTimeToCheck.toLocalTime().isBefore(endTime)) {
                                if (isTodayNotAnOffDay(store.getPickupOffDays(), store.getTimeZone())) {
                                    isPickUpClosed = false;
                                }
                                break;
                            }
                        }
                        break;
                    }

                }

                // delivery
                boolean isDeliveryClosed = true;
                boolean doesDeliveryDayExist = false;

                for (OrderHours devHours : deliveryOrderHours) {
                    if (devHours.getDayOfWeek().equalsIgnoreCase(dayOfWeek)) {
                        doesDeliveryDayExist = true;
                        List<TimeSlot> deliveryDayTimeSlots = temporaryDeliveryTimeSlots.isEmpty() ? devHours.getTimeSlots() : temporaryDeliveryTimeSlots; // check temporary slots

                        for (TimeSlot ts : deliveryDayTimeSlots) {
                            LocalTime startTime = LocalTime.parse(ts.getStartTime());
                            LocalTime endTime = LocalTime.parse(ts.getEndTime());
                            if (zonedDateTimeToCheck.toLocalTime().isAfter(startTime) && zonedDateTimeToCheck.toLocalTime().isBefore(endTime)) {
                                if (isTodayNotAnOffDay(store.getDeliveryOffDays(), store.getTimeZone())) {
                                    isDeliveryClosed = false;
                                }
                                break;
                            }
                        }
                        break;
                    }
                }

                //temporary slot check
                // checks for temporary pick up hours for today
                if (!temporaryPickUpTimeSlots.isEmpty()) {
                    for (TimeSlot ts : temporaryPickUpTimeSlots) {
                        if (decideStoreOpenHour(ts, zonedDateTimeToCheck)) {
                            isPickUpClosed = false;
                            break;
                        }
                    }
                }

                // checks for temporary delivery hours for today
                if (!temporaryDeliveryTimeSlots.isEmpty()) {
                    for (TimeSlot ts : temporaryDeliveryTimeSlots) {
                        if (decideStoreOpenHour(ts, zonedDateTimeToCheck)) {
                            isDeliveryClosed = false;
                            break;
                        }
                    }
                }

                // With no temporary slots and no weekly entry for today, that order type stays
                // closed.
                if(temporaryPickUpTimeSlots.isEmpty() && doesPickUpDayExist == false){
                    isPickUpClosed = true;
                }

                if(temporaryDeliveryTimeSlots.isEmpty() && doesDeliveryDayExist == false){
                    isDeliveryClosed = true;
                }

                if(isPickUpClosed && isDeliveryClosed){
                    store.setStoreClose(true);
                    return false;
                }else{
                    store.setStoreClose(false);
                    return true;
                }

            }else {
                // Single-type path: the first weekly entry for today with a slot containing now
                // makes the store open, using temporary slots instead of weekly ones when any
                // exist.
                for (OrderHours dayOfStore : storeSpecificDayList) {
                    List<TimeSlot> dayTimeSlots;
                    if (dayOfStore.getDayOfWeek().equalsIgnoreCase(dayOfWeek)) {
                        // checks for temporary hours for today
                        if (isOpenConfiguration == IsOpenConfigurationOptions.CONSIDER_PICK_UP_TIME_SLOTS) {
                            dayTimeSlots = temporaryPickUpTimeSlots;
                        } else {
                            dayTimeSlots = temporaryDeliveryTimeSlots;
                        }
                        // if no temporary schedule for today, use store available open hours
                        if (dayTimeSlots.isEmpty()) {
                            dayTimeSlots = dayOfStore.getTimeSlots();
                        }
                        for (TimeSlot slots : dayTimeSlots) {
                            if (decideStoreOpenHour(slots, zonedDateTimeToCheck)) {
                                store.setStoreClose(false);
                                return true;
                            }
                        }
                    }
                }
                // checks for temporary pick up hours for today
                if (isOpenConfiguration == IsOpenConfigurationOptions.CONSIDER_PICK_UP_TIME_SLOTS) {
                    if (!temporaryPickUpTimeSlots.isEmpty()){
                        for (TimeSlot slots : temporaryPickUpTimeSlots) {
                            if (decideStoreOpenHour(slots, zonedDateTimeToCheck)) {
                                store.setStoreClose(false);
                                return true;
                            }
                        }
                    }
                } else {
                    if (isOpenConfiguration == IsOpenConfigurationOptions.CONSIDER_DELIVERY_TIME_SLOTS && !temporaryDeliveryTimeSlots.isEmpty()) {
                        for (TimeSlot slots : temporaryDeliveryTimeSlots) {
                            if (decideStoreOpenHour(slots, zonedDateTimeToCheck)) {
                                store.setStoreClose(false);
                                return true;
                            }
                        }
                    }
                }
            }

        }catch(NullPointerException e){
            // A null field in the store data lands here; the close flag is set false while the
            // method still returns false, so for sorting the store ranks as not open.
            store.setStoreClose(false);
            return false;
        }

        // No slot contained the current time, so the store is marked closed.
        store.setStoreClose(true);
        return false;
    }

    /**
     * True when the time of day is strictly after the slot start and strictly before its end; both
     * strings must parse as ISO local times such as "09:00".
     */
    private boolean decideStoreOpenHour(TimeSlot ts, ZonedDateTime zonedDateTimeToCheck) {
        LocalTime startTime = LocalTime.parse(ts.getStartTime());
        LocalTime endTime = LocalTime.parse(ts.getEndTime());
        return (zonedDateTimeToCheck.toLocalTime().isAfter(startTime)
                && zonedDateTimeToCheck.toLocalTime().isBefore(endTime))
                && (zonedDateTimeToCheck.toLocalTime().isAfter(startTime)
                && zonedDateTimeToCheck.toLocalTime().isBefore(endTime));
    }

    /**
     * Today in the given zone is formatted as yyyy-MM-dd and compared by exact string equality, so
     * an entry written in any other form never matches. A null list means no off days and returns
     * true.
     */
    public static boolean isTodayNotAnOffDay(List<String> offDays,String timeZoneId){
        DateTimeFormatter yyyyMMddFormatter = DateTimeFormat.forPattern("yyyy-MM-dd");
        String today = LocalDate.now(DateTimeZone.forID(timeZoneId)).toString(yyyyMMddFormatter);
        if(offDays != null) {
            for (String offDay : offDays) {
                if (offDay.equals(today)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Options are checked in order, and the first one whose inclusive start-to-end range covers
     * today decides the result. Same-hours options contribute all their slots; different-hours
     * options contribute only the slots keyed by today's yyyy-MM-dd string, or none. An option
     * with neither set is skipped, and a null list gives an empty result. Dates that do not parse
     * as yyyy-MM-dd throw from parseLocalDate.
     */
    public static List<TimeSlot> processTemporaryHours(List<TemporaryOptions> temporaryOptions, String timeZoneId){
        DateTimeFormatter yyyyMMddFormatter = DateTimeFormat.forPattern("yyyy-MM-dd");
        LocalDate localDate = LocalDate.now(DateTimeZone.forID(timeZoneId));
        List<TimeSlot> todaysTemporaryHours = new ArrayList<>();
        if(temporaryOptions != null) {
            for (TemporaryOptions temporary : temporaryOptions) {
                LocalDate startDate = yyyyMMddFormatter.parseLocalDate(temporary.getStartDate());
                LocalDate endDate = yyyyMMddFormatter.parseLocalDate(temporary.getEndDate());
                if(  (  startDate.isEqual(localDate) || startDate.isBefore(localDate) )
                        && ( endDate.isEqual(localDate) || endDate.isAfter(localDate) )  ){
                    if(temporary.getSameHoursPerDate() != null){
                        todaysTemporaryHours.addAll(temporary.getSameHoursPerDate().getTimeSlots());
                        break;
                    }else if(temporary.getDiffHoursPerDate() != null){
                        DiffTimeSlot diffHours = temporary.getDiffHoursPerDate().get(localDate.toString("yyyy-MM-dd"));
                        if(diffHours != null){
                            todaysTemporaryHours.addAll(diffHours.getTimeSlots());
                        }
                        break;
                    }
                }
            }
        }
        return todaysTemporaryHours;
    }

    /**
     * Returns the same list object passed to the constructor, now sorted in place.
     */
    public List<Store> getStores() {
        return stores;
    }
}
