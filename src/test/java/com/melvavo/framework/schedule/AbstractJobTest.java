/*
 * Starts the Spring context from job-context.xml, whose schedule runs FailingJob on a Quartz
 * thread, and checks that the job can fetch a bean through getSpringBean and that its exception is
 * logged through AbstractJob's logger.
 */
package com.melvavo.framework.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class AbstractJobTest {
	/**
	 * volatile because a Quartz worker thread writes it and the test thread reads it.
	 */
	private static volatile Object reached;

	public static class FailingJob extends AbstractJob {
		public void executeJob(JobExecutionContext context) throws JobExecutionException {
			reached = getSpringBean("greeting");
			throw new IllegalStateException("job failed");
		}
	}

	@Test
	public void quartzRunsTheJobAndItsFailureIsLogged() throws Exception {
		final List<LoggingEvent> events = new ArrayList<LoggingEvent>();
		final CountDownLatch logged = new CountDownLatch(1);
		// The appender is attached before the context starts, so the first failure cannot be
		// logged before it is listening.
		Logger.getLogger(AbstractJob.class).addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				events.add(event);
				logged.countDown();
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		});
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("job-context.xml");
		try {
			// Waits at most ten seconds for the first log event; the finally block closes the
			// context even when this assertion fails.
			assertTrue(logged.await(10, TimeUnit.SECONDS));
			assertSame(context.getBean("greeting"), reached);
			assertEquals("job failed", events.get(0).getThrowableInformation().getThrowable().getMessage());
		} finally {
			context.close();
		}
	}
}
