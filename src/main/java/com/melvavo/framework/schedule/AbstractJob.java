/*
 * Base Quartz job that looks up the Spring ApplicationContext in the scheduler context under
 * "applicationContextKey" on each run and then calls the subclass's executeJob.
 */
package com.melvavo.framework.schedule;

import com.melvavo.framework.common.SpringContextHelper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.SessionFactory;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerContext;
import org.quartz.SchedulerException;
import org.springframework.context.ApplicationContext;

public abstract class AbstractJob implements Job {
	private static Log log = LogFactory.getLog(AbstractJob.class);
	private static final String SPRING_CONTEXT_KEY = "applicationContextKey";
	protected ApplicationContext appContext;

	protected ApplicationContext getApplicationContext(JobExecutionContext context) throws JobExecutionException {
		try {
			// The lookup happens once per job instance and is cached in appContext for later
			// calls.
			if (appContext == null) {
				SchedulerContext sc = context.getScheduler().getContext();
				appContext = (ApplicationContext) sc.get(SPRING_CONTEXT_KEY);
			}
			return appContext;
		} catch (SchedulerException e) {
			throw new JobExecutionException("get SchedulerContext fail", e);
		}
	}

	protected SessionFactory getSessionFactory() {
		return (SessionFactory) getSpringBean("sessionFactory");
	}

	/**
	 * appContext must already be set by getApplicationContext, which execute does before
	 * executeJob.
	 */
	protected Object getSpringBean(String beanName) {
		Object bean = appContext.getBean(beanName);
		if (bean == null)
			bean = SpringContextHelper.getBean(beanName);
		return bean;
	}

	public void execute(JobExecutionContext context) throws JobExecutionException {
		try {
			getApplicationContext(context);
			executeJob(context);
		} catch (Exception e) {
			log.error("", e);
		}
	}

	abstract public void executeJob(JobExecutionContext context) throws JobExecutionException;
}
