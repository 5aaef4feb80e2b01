/*
 * Declares a top-level page size constant of 20 for EPG paging.
 */
package com.melleto.networkservice.datasource

const val EPG_PAGE_SIZE = 20
