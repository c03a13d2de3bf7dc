/*
 * Declares an empty public class with no fields or methods.
 */
package com.torrotia.drugstoreai;

public class MedicineActivityBak {
}
