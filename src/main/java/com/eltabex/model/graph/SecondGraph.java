package com.eltabex.model.graph;

/**
 * Part of AnalyticsResponse that nothing reads.
 */
public class SecondGraph {
}
