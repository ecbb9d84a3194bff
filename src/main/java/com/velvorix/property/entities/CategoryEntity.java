package com.velvorix.property.entities;

import java.util.List;

/**
 * 首页模块: every module the server offers, unsorted.
 */
public class CategoryEntity {
    private List<ModuleEntity> modules;

    public List<ModuleEntity> getModules() {
        return modules;
    }

    /**
     * 模块: its group (type, an integer), code, name, the screen's class name under the app's
     * package, and whether it needs a bound community ("Y").
     */
    public static class ModuleEntity {
        private String type;
        private String modulecode;
        private String modulename;
        private String classname;
        private String isvalidate;

        public String getType() {
            return type;
        }

        public String getModulecode() {
            return modulecode;
        }

        public String getModulename() {
            return modulename;
        }

        public String getClassname() {
            return classname;
        }

        public String getIsvalidate() {
            return isvalidate;
        }
    }
}
