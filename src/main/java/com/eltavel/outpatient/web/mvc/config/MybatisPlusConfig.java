/*
 * Registers the MyBatis-Plus interceptor with a MySQL pagination step whose count query wraps the
 * original SQL unchanged.
 */
package com.eltavel.outpatient.web.mvc.config;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * MyBatis-Plus 配置：分页插件（Mapper 中以 Page 为参数的方法需要）
 */
@Configuration
public class MybatisPlusConfig {

    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // 计数语句一律把原查询包一层：PageHelper 带来的 jsqlparser 4.5 把 MyBatis-Plus 3.4.3.1 优化出的 COUNT(*) 写成 COUNT()
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.MYSQL) {
            @Override
            protected String autoCountSql(boolean optimizeCountSql, String sql) {
                // lowLevelCountSql wraps the full statement as a subquery: "SELECT a FROM t WHERE
                // x" becomes roughly "SELECT COUNT(*) FROM (SELECT a FROM t WHERE x) TOTAL". No
                // rewritten COUNT(*) is ever parsed, but ORDER BY and joins stay inside the
                // subquery.
                return lowLevelCountSql(sql);
            }
        });
        return interceptor;
    }
}
