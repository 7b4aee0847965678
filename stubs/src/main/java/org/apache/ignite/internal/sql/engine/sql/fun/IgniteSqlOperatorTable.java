// Stand-in for the host platform's SQL operator table: the names of the functions the project refers to.
package org.apache.ignite.internal.sql.engine.sql.fun;

public class IgniteSqlOperatorTable {
    /** NEXTVAL(sequence): the next value of a sequence. */
    public static final Function NEXTVAL = new Function("NEXTVAL");

    /** A SQL function by name. */
    public static class Function {
        private final String name;

        Function(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
