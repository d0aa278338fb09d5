/*
 * An envelope whose data is one page of a list: {"data_list":[...],"count":n}, count being the total
 * number of items on the server.
 */
package com.peldavex.ai.http.model;

import java.util.List;

public class HttpListData<T> extends HttpData<HttpListData.ListBean<T>> {

    public static class ListBean<T> {

        private List<T> data_list;
        private int count;

        public List<T> getDataList() {
            return data_list;
        }

        public int getCount() {
            return count;
        }
    }
}
