/*
 * Asks config/getConfigs for the config groups named in one comma-separated string, e.g.
 * "系统协议,海报,系统配置,智能体配置". Callers set that string as params, key, type or name; all four
 * write the one field sent as params. The answer is a list of groups, each a name and its items.
 */
package com.peldavex.ai.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.ArrayList;
import java.util.List;

public final class GetConfigsApi implements IRequestApi {

    private String params;

    @Override
    public String getApi() {
        return "config/getConfigs";
    }

    public GetConfigsApi setParams(String params) {
        this.params = params;
        return this;
    }

    public GetConfigsApi setKey(String key) {
        return setParams(key);
    }

    public String getType() {
        return params;
    }

    public void setType(String type) {
        this.params = type;
    }

    public String getName() {
        return params;
    }

    public void setName(String name) {
        this.params = name;
    }

    public static final class Bean extends ArrayList<Group> {
    }

    public static final class Group {

        private String name;
        private List<Item> list;

        public String getName() {
            return name;
        }

        public List<Item> getList() {
            return list;
        }

        public List<Item> getDataList() {
            return list;
        }
    }

    /** One config entry; url is set for entries that link somewhere (the new_welfare* ones). */
    public static final class Item {

        private String key;
        private String value;
        private String url;

        public String getKey() {
            return key;
        }

        public String getName() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public String getUrl() {
            return url;
        }

        public String getWelfare() {
            return url;
        }
    }
}
