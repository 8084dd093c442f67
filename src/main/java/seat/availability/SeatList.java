/*
 * Holds one availability row: a journey date and its seat status.
 */
package seat.availability;

public class SeatList {
    String date, status;

    SeatList(String date, String status) {
        this.date = date;
        this.status = status;
    }
}
